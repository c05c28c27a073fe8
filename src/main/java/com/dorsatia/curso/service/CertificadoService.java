package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CertificadoService {
    Page<Map<String, String>> getMatricula(String buscar, Pageable pageable);

    /**
     * Every state change also carries idperfil.
     */
    void cambiarimpreso(String idmatricula, String idperfil);

    /**
     * Unlike the impreso and entregado changes, enviado takes an explicit estado.
     */
    void cambiarenviado(String idmatricula, String estado, String idperfil);

    void cambiarentregado(String idmatricula, String idperfil);

    Page<Map<String, Object>> getCertificado(String buscarenti, Pageable pageable);

    Map<String, Object> getdatacert(String idgescerti);

    List<Map<String, Object>> getVoucherenv(String idgescerti);
}
