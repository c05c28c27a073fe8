/*
 * Fetches every temarios row whose fkidcurso equals the given course id, each returned as a map of
 * all table columns; the inherited JpaRepository methods cover the rest of the data access.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.TemarioEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TemarioRepository extends JpaRepository<TemarioEntity, Integer> {
    @Query(value = "select * from temarios where fkidcurso=:id",nativeQuery = true)
    List<Map<String, Object>> getTemario (int id);
}
