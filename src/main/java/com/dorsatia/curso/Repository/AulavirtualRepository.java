/*
 * Repository for virtual classrooms built only from derived queries: it filters by estado and
 * looks classrooms up by nomaula.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.EstadoEnum;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AulavirtualRepository extends JpaRepository<AulavirtualEntity, Integer> {
    List<AulavirtualEntity> findByEstado(EstadoEnum estado);
    Optional<AulavirtualEntity> findByNomaula(String nomaula);
    /**
     * Matches the name while excluding the classroom with the given id, so an edit can detect a
     * clash with another row without flagging itself.
     */
    Optional<AulavirtualEntity> findByNomaulaAndIdaulavirtualNot(String nomaula, int idaulavirtual);
}
