package com.dorsatia.curso.service;

import java.util.Map;

public interface TerminoCondicionTokenService {
    String validateToken(String token);
    /**
     * actualizartc takes the token and the client's ip; registrartc the token, the link and
     * the enrolment.
     */
    void actualizartc(String theToken,String ip);
    void registrartc(String theToken,String enlace,String idmat);

    Map<String, String> verificaconditc(String token);
    Map<String, String> getalumnotc(String token);
    Map<String, String> getcredencialtc(String token);
    Map<String, Object> verificaTermino(String tok);
}
