/*
 * Records an activity for a user and lists activities as column maps filtered by three Strings.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface ActividadService {
    void Registrar(String user, String desc, String condi);

    List<Map<String, Object>> getActividad(String fec, String usu, String ev);
}
