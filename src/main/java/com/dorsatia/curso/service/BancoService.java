/*
 * Declares bank queries: a date-range listing and a paged text search as String maps, entity fetch
 * by int id, active banks as maps, and save. Both existence checks return an int rather than a
 * boolean, and the edit variant also takes the bank id as a String.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.BancoEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface BancoService {

    List<Map<String, String>> getBancofec(String fechaInicio, String fechaFin);

    Page<Map<String, String>> getBanco(String buscar, Pageable pageable);

    int existeBanco(String nombre);

    int existeBancoedit(String nombre, String idbanco);

    void save(BancoEntity bancoEntity);

    Optional<BancoEntity> getBancoID(int id);

    List<Map<String, Object>> getBancoActivo();


}
