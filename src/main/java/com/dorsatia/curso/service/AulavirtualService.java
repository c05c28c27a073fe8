/*
 * Declares storage and lookup of AulavirtualEntity records by id, by name, all or active only. The
 * id and name lookups return Optional, so a missing record comes back as an empty Optional rather
 * than null.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.AulavirtualEntity;

import java.util.List;
import java.util.Optional;

public interface AulavirtualService {
    void save(AulavirtualEntity aulavirtualEntity);

    Optional<AulavirtualEntity> getAulaID(int id);

    Optional<AulavirtualEntity> findByNomaula(String nomaula);

    List<AulavirtualEntity> getAulavirtual();

    public List<AulavirtualEntity> getAulavirtualActivo();

    Optional<AulavirtualEntity> findByNomaulaAndIdaulavirtualNot(String nomaula, int idaulavirtual);
}
