/*
 * Reads attendance data in three ways: a listing by date backed by a stored procedure, an
 * existence check, and a fetch of the matching entity. The existence check and the fetch use the
 * same fkidproyeccion and fecasis filter, so when existeprousu returns 1 the fetch has a row to
 * find.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.AsistenciaEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AsistenciaRepository extends JpaRepository<AsistenciaEntity, Integer> {
    /**
     * The date goes to pv_asistencia as a string, and each result row is a column map.
     */
    @Query(value = "call pv_asistencia(:fec)", nativeQuery = true)
    List<Map<String, Object>> getAsistencia(String fec);

    /**
     * exists() yields 0 or 1, read as an int.
     */
    @Query(value = "select exists(select * from asistencias where fkidproyeccion=:idpro and fecasis=:fec)", nativeQuery = true)
    int existeprousu(String fec,int idpro);

    @Query(value = "select * from asistencias where fkidproyeccion=:idpro and fecasis=:fec", nativeQuery = true)
    AsistenciaEntity getAsistenciaIDPRO(String fec,int idpro);
}
