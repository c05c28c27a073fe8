package com.dorsatia.curso.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CertificadoTokenService {

    public String validateCertificadoToken(String token);

    public Map<String, String> getalumno(String token);

    public Map<String, String> getencargado(String idgescerti);

    public Map<String, String> getdistrito(String iddistrito);

    /**
     * The caller supplies the current time instead of this method reading the clock.
     */
    public void actualizartoken(String idgescerti, String respuesta, Date now, String estado);

    public void actualziarcertificado(String idgescerti);

    /**
     * All arguments are Strings, including fechaentrega, and the result is a list of String maps.
     */
    List<Map<String, String>> regcertfisico(String idgescerti, String estado, String fechaentrega, String receptor,
            String dniemisor, String obser, String usuario);

    Map<String, String> verificacondi(String idgescerti);
}
