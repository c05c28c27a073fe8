/*
 * Spring Data repository for activity records. It writes and reads them through native
 * stored-procedure calls instead of derived queries, and it passes every argument to the database
 * as a string.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ActividadEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface ActividadRepository extends JpaRepository<ActividadEntity, Integer> {

    /**
     * Parameters bind by name, so the Java order user, desc, condi need not match the procedure's
     * order desc, condi, user.
     */
    @Modifying
    @Transactional
    @Query(value = "call p_actividad(:desc,:condi,:user)", nativeQuery = true)
    void Registrar(@Param("user") String user, @Param("desc") String desc, @Param("condi") String condi);

    /**
     * The three filters go unchanged to pv_actividad, and each row comes back as a map from column
     * name to value.
     */
    @Query(value = "call pv_actividad(:fec,:usu,:ev)", nativeQuery = true)
    List<Map<String,Object>> getActividad(@Param("fec") String fec,@Param("usu") String usu,@Param("ev") String ev);

}
