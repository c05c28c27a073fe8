package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CertificadoService {
    Page<Map<String, String>> getMatricula(String buscar, Pageable pageable);

    /**
     * Every state change also carries idus.
     */
    void cambiarimpreso(String idcert, String idus);

    /**
     * Unlike the impreso and entregado changes, enviado also takes an observation.
     */
    void cambiarenviado(String idcert, String idus, String obser);

    void cambiarentregado(String idcert, String idus);

    Page<Map<String, Object>> getCertificado(String buscarenti, Pageable pageable);

    Map<String, Object> getdatacert(String idmat);

    List<Map<String, Object>> getVoucherenv(String idmat);
}
