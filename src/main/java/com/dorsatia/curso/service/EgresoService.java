/*
 * Declares egresos: filtered listings and amount queries by category, date range and ev, edits
 * with or without nomv, creation, two state changes, deletion, a category listing, number
 * existence checks and a paged search. Ids, amounts and dates all pass as Strings.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface EgresoService {
    List<Map<String, Object>> getegreso(String idcat, String fecd, String fech, String ev);

    List<Map<String, String>> getegresonulo();

    /**
     * Takes the same four filters, in the same order, as getegreso, so a listing and its amount
     * rows can share one set of arguments.
     */
    List<Map<String, Object>> getegresomonto(String idcat, String fecd, String fech, String ev);

    void editar(String idegre, String desc, String mont, String cat, String fec, String num);

    /**
     * Same as editar plus nomv. editar receives no nomv at all.
     */
    void editarall(String idegre, String desc, String mont, String cat, String fec, String num, String nomv);

    /**
     * Unlike editar, it takes usu and nomv; all seven arguments are Strings, so the compiler
     * cannot catch them in the wrong order.
     */
    void guardar(String desc, String mont, String cat, String usu, String fec, String num, String nomv);

    void cambiar(String idegre);

    /**
     * Counterpart of cambiar; both take only the egreso id.
     */
    void cambiarACT(String idegre);

    void eliminar(String idegreso);

    List<Map<String, String>> getcategoria();

    int existenum(String nro);

    /**
     * Takes an egreso id alongside num, unlike existenum.
     */
    int existenumid(String num, String id);

    Map<String, Object> getegresousu(String idegre);


    Page<Map<String, String>> getEgresoAll(String buscarenti, Pageable pageable);
}
