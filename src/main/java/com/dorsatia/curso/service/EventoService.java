/*
 * Persists one EventoEntity per call; no read methods are declared.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.EventoEntity;

public interface EventoService {
    void save(EventoEntity eventoEntity);
}
