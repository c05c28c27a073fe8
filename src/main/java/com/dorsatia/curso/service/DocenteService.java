/*
 * Pages docente search results as String maps, changes a docente's state, checks for and saves a
 * docente by DNI and name, and lists active ones or fetches one by int id.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.DocenteEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface DocenteService {

    Page<Map<String, String>> getDocente(String buscar, Pageable pageable);

    /**
     * Takes the new state id first and the docente id second, both Strings, so swapped arguments
     * still compile.
     */
    void CambiarEstado(String idestado, String iddocete);

    int existedocente(String dnidoc);

    void guardardoc(String dnidoc, String nomdoc);

    List<Map<String, Object>> getDocenteActivo();

    Optional<DocenteEntity> getDocenteID(int iddocente);
}
