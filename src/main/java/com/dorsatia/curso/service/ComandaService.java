/*
 * Creates comandas from a ComandaDTO within a session, lists and deletes them, and returns a
 * session amount as a String.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.dto.ComandaDTO;

import java.util.List;
import java.util.Map;

public interface ComandaService {

    Map<String,Object> crear(ComandaDTO comanda, String session);

    List<Map<String, Object>>listar(String ses);

    void eliminar(int id);


    String getmontoprem(String idses);
}
