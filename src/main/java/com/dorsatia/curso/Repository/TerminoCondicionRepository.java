/*
 * Exposes only the inherited JpaRepository CRUD and paging operations for terms-and-conditions
 * entities with Integer ids.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.TerminoCondicionEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TerminoCondicionRepository extends JpaRepository<TerminoCondicionEntity, Integer> {
}
