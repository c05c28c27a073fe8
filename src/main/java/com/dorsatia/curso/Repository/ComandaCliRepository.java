/*
 * Links clients to a pre-registration session. It reads the session's person and client entries
 * through database functions and adds entries through a stored procedure.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ComandaCliEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface ComandaCliRepository extends JpaRepository<ComandaCliEntity, Integer> {
    /**
     * The database functions getpersona, getcliente and gettipo run per row, turning the stored
     * idper and idcli into the persona, cliente and tipo columns.
     */
    @Query(value = "select fkidsession,getpersona(idper) persona,getcliente(idcli) cliente,gettipo(idcli) tipo from comandaclis where fkidsession=:idses", nativeQuery = true)
    List<Map<String, Object>> getClicom(@Param("idses") String idses);

    /**
     * The procedure receives session, person and client in that order and returns no rows.
     */
    @Modifying
    @Transactional
    @Query(value = "call p_pmcliente(:usu,:per,:cli)", nativeQuery = true)
    void guardarClicom(@Param("usu") String idses, @Param("per") String per, @Param("cli") String cli);

}
