/*
 * Declares syllabus saving, deletion and lookups: one TemarioEntity by id as an Optional, or a
 * course's entries as row maps.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.TemarioEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface TemarioService {
    Optional<TemarioEntity> getTemarioID(int idtemario);
    void save(TemarioEntity temario);
    void delete(TemarioEntity temario);
    List<Map<String, Object>> getTemario(int idcurso);
}
