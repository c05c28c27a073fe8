/*
 * Serves the location chain departamentos, provincias, distritos. A caller lists the departments,
 * passes a department id to get its provinces, then passes a province id to get its districts. Ids
 * are strings, matching the entity's String key.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.DistritoEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DistritoRepository extends JpaRepository<DistritoEntity,String> {

    @Query(value = "select * from departamentos",nativeQuery = true)
    List<Map<String,Object>> getDepartamentos();


    @Query(value = "select * from provincias where fk_iddepartamento=:cod",nativeQuery = true)
    List<Map<String,Object>> getProvincias(@Param("cod") String cod);

    @Query(value = "select * from distritos where fk_ididprovincia=:cod",nativeQuery = true)
    List<Map<String,Object>> getDistritos(@Param("cod") String cod);

}
