package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface VaucherService {
    List<Map<String, Object>> getVauchercom(String idcom);
    /**
     * Seven positional Strings; swapping any two still compiles, so keep the order exact.
     */
    void save(String cuenta, String numvau, String nombre, String banco, String comp,String fecha,String idvau);
    List<Map<String, String>> getVaucher(String idcl);
    int existenumban(String nov, String banco);
    /**
     * Same signature as existenumban; choose by name.
     */
    int existenumbancom(String nov, String banco);
    void eliminarvaucom(String idcom);
    void saveanular(String motivo, String cue, String fec, String hist,String idanu);
    void eliminarvaucher(String idvau);
    void agregarvaucher(String cue, String idcom, String nomban, String fec, String num, String idusu);
}
