package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ClienteService {

    Page<Map<String, String>> getCliente(String buscar, Pageable pageable);

    int existeclienteDNI(String dni);

    int existeclienteRUC(String ruc);

    /**
     * DNI and RUC clients are saved through separate methods that take only the document number.
     */
    void guardarClientedni(String dni);

    void guardarClienteruc(String ruc) ;

    List<Map<String, Object>> getclientebuscar(String stringbus, String tipo);

    /**
     * Deletion returns a list of String maps rather than void.
     */
    List<Map<String, String>> EliminarCliente(int idcliente);

    Map<String,Object> getclienteID(int idcliente);

    List<Map<String, Object>> getClienteDepProvDis(String departamento, String provincia, String distrito);
}
