/*
 * Declares a person search and two client lookups keyed by a type and a document String.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface PersonaService {
    List<Map<String, Object>> getPersona(String bus);
    int getVerificaCliente(String tip,String doc);
    Map<String, Object> getCliente(String tip,String doc);
}
