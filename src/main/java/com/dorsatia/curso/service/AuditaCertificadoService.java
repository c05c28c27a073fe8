/*
 * Saves certificate audit entities and returns the history for one int id as an entity list.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.AuditaCertificadoEntity;

import java.util.List;

public interface AuditaCertificadoService {
    void save(AuditaCertificadoEntity auditaCertificado);

    List<AuditaCertificadoEntity> getHistorial(int id);
}
