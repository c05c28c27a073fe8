/*
 * Declares a smaller voucher set keyed by session or enrolment id; it repeats five VaucherService
 * method signatures and saves through savecomandaenv instead.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface VaucherenvService {
    List<Map<String, Object>> getVauchercom(String idses);
    int existenumban(String num, String ban);
    int existenumbancom(String num, String ban);
    void eliminarvaucom(String idcom);
    void savecomandaenv(String idses, String nom, String mont, String idban, String numop,String desc);
    List<Map<String, String>> getVaucher(String idmat);
}
