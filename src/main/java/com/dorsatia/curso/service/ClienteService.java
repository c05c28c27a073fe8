/*
 * Searches clients by type and term, fetches one client by int id, and lists clients by date range
 * and ev.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface ClienteService {

    List<Map<String, Object>> getclientebuscar(String tipo, String bus);

    Map<String,Object> getclienteID(int idcliente);

    List<Map<String, Object>> getClienteDepProvDis(String fecini, String fecfin, String ev);
}
