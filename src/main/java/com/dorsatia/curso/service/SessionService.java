package com.dorsatia.curso.service;

public interface SessionService {
    void abrirsession(String usu);
    void cerrarsession(String usu);
    /**
     * The session id and the check return int, keyed by the usu String.
     */
    int getidsession(String usu);
    int verificasessionabi(String usu);
}
