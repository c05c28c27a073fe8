/*
 * Native SQL that finds a person by DNI, searches persons by document or name, and counts and
 * reads a client of a given type whose person or company document matches exactly.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.PersonaEntity;
import java.util.List;
import java.util.Map;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PersonaRepository extends JpaRepository<PersonaEntity, Integer> {
    /**
     * limit 1 makes duplicate DNIs still map to one entity, though which one is unspecified.
     */
    @Query(value = "select * from personas where dniper=:dni limit 1", nativeQuery = true)
    PersonaEntity getidpersona(String dni);

    /**
     * Where fragment shared by getverificacliente and getcliente so both apply the same
     * type-and-document rule. :tip is upper-cased before comparing, so 'persona' and 'PERSONA'
     * select the same rows.
     */
    String CLIENTEDOC = " from clientes c left join personas p on c.fkidpersona=p.idpersona left join empresas e on c.fkidempresa=e.idempresa where c.tipocli=upper(:tip) and ifnull(p.dniper,e.rucemp)=:doc";

    @Query(value = "select idpersona,dniper,nomper,apeper,celper,correoper from personas where dniper like concat('%',:bus,'%') or upper(concat(nomper,' ',apeper)) like concat('%',upper(:bus),'%') limit 20", nativeQuery = true)
    List<Map<String, Object>> getpersonabuscar(String bus);

    @Query(value = "select count(*)" + CLIENTEDOC, nativeQuery = true)
    int getverificacliente(String tip, String doc);

    /**
     * apellido is null for company clients, since only personas has a surname column.
     */
    @Query(value = "select c.idcliente,c.tipocli,ifnull(p.dniper,e.rucemp) documento,ifnull(p.nomper,e.razonemp) nombre,p.apeper apellido,ifnull(p.celper,e.celemp) celular,ifnull(p.correoper,e.correoemp) correo,ifnull(p.dirper,e.diremp) direccion" + CLIENTEDOC, nativeQuery = true)
    Map<String, Object> getcliente(String tip, String doc);
}
