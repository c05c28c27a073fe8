/*
 * Native queries over proyecciones that list projections by period and check whether a user has an
 * entry for a given month, plus a lookup of active users joined from users and personas. The year
 * is taken as the first four characters of the date column, and month names come from the database
 * function f_mes. Because of this, callers pass year and month as strings.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ProyeccionEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProyeccionRepository extends JpaRepository<ProyeccionEntity, Integer> {
 /**
  * Delegates to the stored procedure pv_proyeccion, and each result row arrives as a column-name
  * map.
  */
 @Query(value = "call pv_proyeccion(:anio,:mes,:ev)",nativeQuery = true)
 List<Map<String, Object>> getProyeccion(@Param("anio") String anio,@Param("mes") String mes,@Param("ev") String ev);
 @Query(value = "select distinct mid(fecproy,1,4) anio from proyecciones",nativeQuery = true)
 List<Map<String, Object>> getAnios();
 @Query(value = "select distinct f_mes(fecproy) mes,mid(fecproy,1,4) anio from proyecciones where mid(fecproy,1,4)=:anio",nativeQuery = true)
 List<Map<String, Object>> getMeses(@Param("anio") String anio);
 @Query(value = "select  id idusu,dniper dniusu,concat(nomper,' ',apeper) nomusu from users,personas where users.fkidpersona=personas.idpersona and estado='ACTIVO'",nativeQuery = true)
 List<Map<String, Object>> getUsuario();
 /**
  * Matches only the calendar year and month of fec and ignores the day, so any date within a month
  * gives the same 0 or 1 result.
  */
 @Query(value = "select exists(select * from proyecciones where fkidusuario=:usu and year(fecproy)=year(:fec) and month(fecproy)=month(:fec))",nativeQuery = true)
 int existeprousu (@Param("usu") long usu, @Param("fec") String fec);
 @Query(value = "select mid(curdate(),1,4)",nativeQuery = true)
 String getAnioActual();
 @Query(value = "select f_mes(curdate())",nativeQuery = true)
 String getMesActual();
 /**
  * Filters to the current month on the database clock; the single-entity return type expects at
  * most one such row per user.
  */
 @Query(value = "select * from proyecciones where fkidusuario=:iduser and year(fecproy)=year(curdate()) and month(fecproy)=month(curdate())",nativeQuery = true)
 ProyeccionEntity getProyeccionUserFec (int iduser);
}
