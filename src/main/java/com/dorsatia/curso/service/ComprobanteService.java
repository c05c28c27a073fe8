package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.ComprobanteEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ComprobanteService {

    /**
     * Overloaded: this form filters by dates, company and state, and the next one pages a text search.
     */
    List<Map<String, Object>> getComprobante(String feci, String fecf, String idcompa, String ev);

    Page<Map<String, Object>> getComprobante(String buscarenti, Pageable pageable);

    List<Map<String,Object>> getInfoComprobante(String idcomprobante);

    void anularcomprobante(String idcomprobante);

    /**
     * Returns the PDF as a raw byte array.
     */
    byte[] getPdfbytes(String requestbody);

    void save(ComprobanteEntity comprobanteEntity);

    Optional<ComprobanteEntity> getComprobanteID(int idcomprobante);

}
