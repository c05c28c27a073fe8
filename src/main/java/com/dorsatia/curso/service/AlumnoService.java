/*
 * Reads a student as a column map by String id or as an entity by int id, and saves entities.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.AlumnoEntity;

import java.util.Map;

public interface AlumnoService {

    Map<String, Object> getAlumno(String idalumno);

    AlumnoEntity save(AlumnoEntity alumnoEntity);

    AlumnoEntity getAlumnoID(int id);
}
