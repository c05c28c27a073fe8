package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.GesCertificadoEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface GesCertificadoService {
    void save(GesCertificadoEntity gesCertificadoEntity);

    Map<String, Object> getGescertificadoID(int idmatricula);

    Optional<GesCertificadoEntity> getGescertificadoIDCert(int idgescerti);

    /**
     * Overloaded: the int pair returns an int, while the serie form returns an Optional.
     */
    int existecertificado(int idmatricula, int idcurso);

    Optional<GesCertificadoEntity> existecertificado(String serie);

    List<Map<String, Object>> getCertificadomatricula(String idmatricula);

    /**
     * Takes a loose data map plus the acting usuario.
     */
    void generacertificadomasivo(Map<String, Object> data, String usuario);

    int existecertificadoremitir(int idmatricula, int idcurso);

    Page<Map<String, Object>> getCertificadoCurso(String idcurso, String buscarenti, Pageable pageable);

    /**
     * Returns raw bytes built from the name, course id and grado.
     */
    byte[] getCertificado(String nombre, int idcurso, String grado);

    void eliminar(GesCertificadoEntity gesCertificadoEntity);
}
