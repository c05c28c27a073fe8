package com.dorsatia.curso.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CertificadoTokenService {

    public String validateCertificadoToken(String token);

    public Map<String, String> getalumno(String token);

    public Map<String, String> getencargado(String token);

    public Map<String, String> getdistrito(String token);

    /**
     * The caller supplies the token's expiry time instead of this method reading the clock.
     */
    public void actualizartoken(String idcerttok, String token, Date fec, String url);

    public void actualziarcertificado(String idcert);

    /**
     * All arguments are Strings, and the result is a list of String maps.
     */
    List<Map<String, String>> regcertfisico(String dni, String cel, String ape, String nom,
            String des, String dis, String token);

    Map<String, String> verificacondi(String token);
}
