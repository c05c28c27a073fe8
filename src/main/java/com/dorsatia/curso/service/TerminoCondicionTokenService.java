package com.dorsatia.curso.service;

import java.util.Map;

public interface TerminoCondicionTokenService {
    String validateToken(String token);
    /**
     * actualizartc and registrartc both take the token as tokenval, but their argument order
     * differs.
     */
    void actualizartc(String tokenval,String idtc);
    void registrartc(String estado,String tokenval,String idmat);

    Map<String, String> verificaconditc(String idmat);
    Map<String, String> getalumnotc(String token);
    Map<String, String> getcredencialtc(String idmat);
    Map<String, Object> verificaTermino(String tok);
}
