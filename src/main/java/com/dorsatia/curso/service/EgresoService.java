package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface EgresoService {
    List<Map<String, Object>> getegreso(String desde, String hasta, String idtipo, String userpass);

    List<Map<String, String>> getegresonulo();

    List<Map<String, Object>> getegresomonto(String desde, String hasta, String tipo, String userpass);

    void editar(String idegreso, String monto, String desc, String fecha, String tipo, String usuario);

    /**
     * Same as editar plus nro. editar receives no nro at all.
     */
    void editarall(String idegreso, String monto, String desc, String fecha, String tipo, String usuario, String nro);

    void guardar(String monto, String desc, String fecha, String tipo, String nro, String usuario, String idsucursal);

    /**
     * cambiar and cambiarACT each take only the single String egreso id.
     */
    void cambiar(String idegresoo);

    void cambiarACT(String idegresoo);

    void eliminar(String idegreso);

    List<Map<String, String>> getcategoria();

    int existenum(String nro);

    /**
     * Takes an egreso id alongside nro, unlike existenum.
     */
    int existenumid(String idegres0, String nro);

    Map<String, Object> getegresousu(String userpass);


    Page<Map<String, String>> getEgresoAll(String buscarenti, Pageable pageable);
}
