/*
 * Lists every detplantillas row that belongs to one plantilla as column-name maps, on top of the
 * inherited JpaRepository operations keyed by Integer.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.DetplantillaEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface DetplantillaRepository extends JpaRepository<DetplantillaEntity,Integer> {

    @Query(value = "select * from detplantillas where fkidplantilla=:id",nativeQuery = true)
    List<Map<String,Object>> getDetplantillaAllID( int id);

}
