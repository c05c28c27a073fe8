/*
 * Declares courses: paged search, existence checks by code, lookup by code or by int id, save, a
 * free-text search and an active listing.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.CursoEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CursoService {
    Page<Map<String, String>> getCurso(String buscar, Pageable pageable);

    int existecurso(String codigo);

    /**
     * Returns a raw Map, so entries are typed as Object and unchecked at compile time.
     */
    public Map getCursoCod(String codcurso);

    /**
     * The edit check takes the course id as an int beside the code, unlike existecurso, which
     * takes the code alone.
     */
    int existecursoedit(String codcurso, int idcurso);

    Optional<CursoEntity> getCursoID(int idcurso);

    void save(CursoEntity curso);

    List<Map<String, Object>> buscarCurso(String filtro);

    List<Map<String, Object>> getCursoActivo();
}
