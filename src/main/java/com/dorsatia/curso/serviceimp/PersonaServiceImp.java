/*
 * Person and client lookups handed one-to-one to the person repository. There are three: a
 * free-text person search, an int answer keyed by document type and number, and the matching
 * client row as a map. Nothing is changed on the way.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.PersonaRepository;
import com.dorsatia.curso.service.PersonaService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class PersonaServiceImp implements PersonaService {

    private final PersonaRepository personarepo;

    @Override
    public List<Map<String, Object>> getPersona(String bus) {
        return personarepo.getpersonabuscar(bus);
    }

    @Override
    public int getVerificaCliente(String tip, String doc) {
        return personarepo.getverificacliente(tip, doc);
    }

    @Override
    public Map<String, Object> getCliente(String tip, String doc) {
        return personarepo.getcliente(tip, doc);
    }
}
