/*
 * Looks up student data by joining alumnos to personas, either by student id or by the person's
 * DNI, and returns a single row as a column map.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.AlumnoEntity;

import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AlumnoRepository extends JpaRepository<AlumnoEntity, Integer> {
    /**
     * Returns only the person's first name, surname and email, matching idal against
     * alumnos.idalumno.
     */
    @Query(value = "select p.nomper,p.apeper,p.correoper from alumnos a inner join personas p on a.fkidpersona=p.idpersona where a.idalumno=:idal", nativeQuery = true)
    Map<String,Object> getAlumno(String idal);
    
    /**
     * Returns the student's id, person id and Moodle user id for the person whose dniper equals
     * dni.
     */
    @Query(value = "select idalumno,fkidpersona,idusermoodle from alumnos inner join personas on alumnos.fkidpersona=personas.idpersona where dniper=:dni", nativeQuery = true)
    Map<String,Object> getAlumnoDNI(String dni);
}
