package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface ClienteService {

    List<Map<String, Object>> getclientebuscar(String stringbus, String tipo);

    Map<String,Object> getclienteID(int idcliente);

    List<Map<String, Object>> getClienteDepProvDis(String departamento, String provincia, String distrito);
}
