/*
 * Persists EventoEntity objects through the constructor-injected EventoRepository; save is the
 * only operation.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.EventoEntity;
import com.dorsatia.curso.Repository.EventoRepository;
import com.dorsatia.curso.service.EventoService;

import org.springframework.stereotype.Service;

@Service
public class EventoServiceImp implements EventoService {
    
    private final EventoRepository eventorepo;

    @Override
    public void save(EventoEntity evento) {
        // Delegates directly to the repository, adding no checks or transformation.
        eventorepo.save(evento);
    }

    public EventoServiceImp(final EventoRepository eventorepo) {
        this.eventorepo = eventorepo;
    }
}
