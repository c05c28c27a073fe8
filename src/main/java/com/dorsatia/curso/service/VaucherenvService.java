package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface VaucherenvService {
    List<Map<String, Object>> getVauchercom(String idcom);
    int existenumban(String nov, String banco);
    int existenumbancom(String nov, String banco);
    void eliminarvaucom(String idcom);
    /**
     * Six positional Strings; a misordered call still compiles.
     */
    void savecomandaenv(String cuenta, String nban, String idcom, String comp, String nomb,String iduse);
    List<Map<String, String>> getVaucher(String idcl);
}
