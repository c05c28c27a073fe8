package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface ComandaCliService {

    List<Map<String,Object>> getClicom(String idses);

    /**
     * The session, person and client ids are all passed as Strings.
     */
    void guardarClicom(String idses, String per,String cli);

}
