package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.GesCertificadoEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface GesCertificadoService {
    void save(GesCertificadoEntity gesCertificadoEntity);

    Map<String, Object> getGescertificadoID(int id);

    Optional<GesCertificadoEntity> getGescertificadoIDCert(int idgescerti);

    /**
     * Overloaded: the int pair returns an int, while the cod form returns an Optional.
     */
    int existecertificado(int detmat, int idcur);

    Optional<GesCertificadoEntity> existecertificado(String cod);

    List<Map<String, Object>> getCertificadomatricula(String idmatricula);

    /**
     * Takes one enrolment row as a loose map plus the verification link.
     */
    void generacertificadomasivo(Map<String, Object> matricula, String enlace);

    int existecertificadoremitir(int detmat, int idcur);

    Page<Map<String, Object>> getCertificadoCurso(String idcurso, String buscarenti, Pageable pageable);

    /**
     * Returns raw bytes built from the enrolment, the certificate id and the print mode.
     */
    byte[] getCertificado(String idmat, int idges, String impresion);

    void eliminar(GesCertificadoEntity gesCertificadoEntity);
}
