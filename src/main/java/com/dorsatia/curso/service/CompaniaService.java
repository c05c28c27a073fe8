/*
 * Saves company entities and finds them by int id, by RUC, all, or by state. The single-record
 * lookups return Optional, so no match comes back as an empty Optional.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.CompaniaEntity;

import java.util.List;
import java.util.Optional;

public interface CompaniaService {
    void save(CompaniaEntity compania);

    Optional<CompaniaEntity> getCompaniaID(int sociedad);

    Optional<CompaniaEntity> findByRuccompa(String ruccompa);

    List<CompaniaEntity> getCompania();

    public List<CompaniaEntity> findByEstado();

    public Optional<CompaniaEntity> findByRuccompaAndIdcompaniaNot(String ruccompa, int idcompania);
}
