/*
 * Returns every TerminoCondicionEntity through TerminoCondicionRepository.findAll, with no
 * filtering or ordering applied here.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.TerminoCondicionEntity;
import com.dorsatia.curso.Repository.TerminoCondicionRepository;
import com.dorsatia.curso.service.TerminoCondicionService;

import java.util.List;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class TerminoCondicionServiceImp implements TerminoCondicionService{
    
    private final TerminoCondicionRepository terminoCondicionRepository;

    /**
     * An empty table gives an empty list, not null, as findAll does.
     */
    @Override
    public List<TerminoCondicionEntity> getAll() {
        return terminoCondicionRepository.findAll();
    }
    
}
