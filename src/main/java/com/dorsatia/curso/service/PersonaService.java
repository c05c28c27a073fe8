package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.PersonaEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface PersonaService {
    /**
     * Overloaded with getPersona(String), which returns row maps instead of an Optional entity.
     */
    Optional<PersonaEntity> getPersona(int idpersona);
    /**
     * Distinct from getPersona by letter case alone.
     */
    PersonaEntity getpersona(String doc);
    PersonaEntity getpersonacorreo(String email);
    int      existepersona(String doc);
    int  existecorreo(String correo);
    int existecorreoedit(String correo,int idpersona);
    int existepersonaedit(String doc,int idpersona);
    void guardar(PersonaEntity persona);
    Map<String, Object> getperson(String doc);
    List<Map<String, Object>> getPersona(String bus);
    int getVerificaCliente(String doc,String cur);
    Map<String, Object> getCliente(String doc,String cur);
}
