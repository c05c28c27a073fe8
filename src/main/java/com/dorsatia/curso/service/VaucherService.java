/*
 * Declares voucher operations keyed by a session id or an enrolment id, with existence checks on a
 * number and bank pair. Every amount and id is passed as a String, so callers format values before
 * calling.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface VaucherService {
    List<Map<String, Object>> getVauchercom(String idses);
    void save(String idses, String nom, String mont, String idban, String numop,String montenv,String desc);
    List<Map<String, String>> getVaucher(String fkidmat);
    int existenumban(String num, String ban);
    int existenumbancom(String num, String ban);
    void eliminarvaucom(String idcom);
    void saveanular(String idmat, String nom, String mont, String idban,String numop);
    void eliminarvaucher(String idvau);
    void agregarvaucher(String idmat, String nom, String mont, String idban, String numop, String des);
}
