/*
 * Read-only native SQL lookups over the plantillas table, keyed by course (fkidcurso) or by
 * template id, returning rows as column-name maps rather than entities. Most queries add three
 * text columns (finiplan, ffinplan, femiplan). Each is built from the start, end or issue date as
 * day, ' de ', the result of the database function f_mes, ' de ', and year. The entity type is
 * used only by the inherited JpaRepository CRUD methods.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.PlantillaEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PlantillaRepository extends JpaRepository<PlantillaEntity, Integer> {
    /**
     * Returns the course's active default template as a single map. The limit 1 keeps that
     * single-map return valid when several rows match; the database's first row is the one
     * returned.
     */
    @Query(value = "select tipohoraplan,predeterminada,idplantilla, nomplan, feciniplan, fecfinplan, fecemiplan, duraplan, horaplan, fkidcurso, estaplan,concat(day(feciniplan),' de ',f_mes(feciniplan),' de ',year(feciniplan))finiplan,concat(day(fecfinplan),' de ',f_mes(fecfinplan),' de ',year(fecfinplan)) ffinplan,concat(day(fecemiplan),' de ',f_mes(fecemiplan),' de ',year(fecemiplan))femiplan from plantillas where fkidcurso=:idcur and estaplan='ACTIVO' and predeterminada=1 limit 1",nativeQuery = true)
    Map<String,Object> getPlantillActivo (int idcur);
    /**
     * Looks up one template by id, but only while its estaplan is 'ACTIVO'.
     */
    @Query(value = "select tipohoraplan,predeterminada,idplantilla, nomplan, feciniplan, fecfinplan, fecemiplan, duraplan, horaplan, fkidcurso, estaplan,concat(day(feciniplan),' de ',f_mes(feciniplan),' de ',year(feciniplan))finiplan,concat(day(fecfinplan),' de ',f_mes(fecfinplan),' de ',year(fecfinplan)) ffinplan,concat(day(fecemiplan),' de ',f_mes(fecemiplan),' de ',year(fecemiplan))femiplan from plantillas where idplantilla=:idplan and estaplan='ACTIVO'",nativeQuery = true)
    Map<String,Object> getPlantillActivoID (int idplan);
    /**
     * Returns all active templates of a course, newest issue date first. The prederlet column is a
     * text label that depends on whether predeterminada equals 1.
     */
    @Query(value = "select tipohoraplan,predeterminada,if(predeterminada=1,'Predeterminada','No Predetermianda') prederlet,idplantilla,nomplan, feciniplan, fecfinplan, fecemiplan, duraplan, horaplan, fkidcurso, estaplan,concat(day(feciniplan),' de ',f_mes(feciniplan),' de ',year(feciniplan))finiplan,concat(day(fecfinplan),' de ',f_mes(fecfinplan),' de ',year(fecfinplan)) ffinplan,concat(day(fecemiplan),' de ',f_mes(fecemiplan),' de ',year(fecemiplan))femiplan from plantillas where fkidcurso=:idcur and estaplan='ACTIVO' order by fecemiplan desc",nativeQuery = true)
    List<Map<String,Object>> getPlantillaActivoIDCurso (int idcur);
    /**
     * Unlike getPlantillaActivoIDCurso, this ignores estaplan, so inactive templates are included
     * too. The correlated subquery cantcert counts the gescertifcados rows whose fkidplantilla
     * points at each template.
     */
    @Query(value = "select tipohoraplan,predeterminada,idplantilla, nomplan, feciniplan, fecfinplan, fecemiplan, duraplan, horaplan, fkidcurso, estaplan,concat(day(feciniplan),' de ',f_mes(feciniplan),' de ',year(feciniplan))finiplan,concat(day(fecfinplan),' de ',f_mes(fecfinplan),' de ',year(fecfinplan)) ffinplan,concat(day(fecemiplan),' de ',f_mes(fecemiplan),' de ',year(fecemiplan))femiplan ,(select count(*) from gescertifcados where fkidplantilla=idplantilla) cantcert from plantillas where fkidcurso=:idcur order by fecemiplan desc",nativeQuery = true)
    List<Map<String,Object>> getPlantillaAllIDCurso (int idcur);

    /**
     * Has the same columns and id filter as getPlantillActivoID, but no estaplan condition.
     */
    @Query(value = "select tipohoraplan,predeterminada,idplantilla, nomplan, feciniplan, fecfinplan, fecemiplan, duraplan, horaplan, fkidcurso, estaplan,concat(day(feciniplan),' de ',f_mes(feciniplan),' de ',year(feciniplan))finiplan,concat(day(fecfinplan),' de ',f_mes(fecfinplan),' de ',year(fecfinplan)) ffinplan,concat(day(fecemiplan),' de ',f_mes(fecemiplan),' de ',year(fecemiplan))femiplan from plantillas where idplantilla=:idplan",nativeQuery = true)
    Map<String,Object> getPlantillaAll (int idplan);
    /**
     * MySQL exists yields 1 if the course has any template with predeterminada=1, whatever its
     * estaplan, and 0 otherwise.
     */
    @Query(value = "select exists(select * from plantillas where fkidcurso=:idcur and predeterminada=1);",nativeQuery = true)
    int existePlantillaPredeterminada (int idcur);
}
