/*
 * Searches packages by a name text and returns each match as a column map.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface PaqueteService {
    List<Map<String, Object>> buscarPaquete(String nom);
}
