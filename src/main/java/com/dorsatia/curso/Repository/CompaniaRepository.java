/*
 * Company repository built from derived queries. It filters by estado, finds a company by RUC, and
 * finds by RUC excluding a given id, so an edit can detect another company already using that RUC.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.CompaniaEntity;
import com.dorsatia.curso.Entity.EstadoEnum;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CompaniaRepository extends JpaRepository<CompaniaEntity, Integer> {
    List<CompaniaEntity> findByEstado(EstadoEnum estado);

    Optional<CompaniaEntity> findByRuccompa(String ruc);

    Optional<CompaniaEntity> findByRuccompaAndIdcompaniaNot(String ruc, int idcompa);
}
