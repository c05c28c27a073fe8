package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface SessionService {
    void abrirsession(String usu);
    void cerrarsession(String usu);
    /**
     * The session id and both checks return int, keyed by the usu String.
     */
    int getidsession(String usu);
    int verificasession(String usu);
    int verificasessionabi(String usu);
    List<Map<String, Object>> getUsuario();
    Map<String, Object> getSesionultimausu(String usu);
    void actualizarestado(String estado,String ip);
}
