package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface ComandaCliService {

    List<Map<String,Object>> getClicom(String idcomanda);

    /**
     * Both ids and usuario are passed as Strings.
     */
    void guardarClicom(String idcomanda, String idcliente,String usuario);

}
