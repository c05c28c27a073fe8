/*
 * Gives EventoEntity only the inherited JpaRepository CRUD, paging and sorting operations, keyed
 * by an Integer id.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.EventoEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EventoRepository extends JpaRepository<EventoEntity,Integer> {


}
