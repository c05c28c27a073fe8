/*
 * Ties courses to Moodle course codes per virtual classroom. It saves links, checks for them by
 * course and classroom or by course and Moodle code, reads them as maps or entities, and counts
 * them per classroom.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.CursomoodleEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface CursomoodleService {

    void save(CursomoodleEntity cursomoodleEntity);

    int existeCursoMoodle(int idcurso, int idaulavirtual);

    int existeCodcurmod(int idcurso, int codcurmoodle);

    Map<String, Object> getCursomoodle(int idcurso, int codcurmoodle);

    /**
     * Overload of getCursomoodle that takes only idcurso and returns a list instead of one map.
     */
    List<Map<String, Object>> getCursomoodle(int idcurso);

    Optional<CursomoodleEntity> getCursomoodleID(int idcurmoodle);

    List<Map<String, Object>> getCursoPorAula(int idaulavirtual);

    int getCantidadCursomoodle(int aula);

    Map<String, Object> getCursoMoodleData(int idmatricula, int idaula, int iddet);

    /**
     * The two-int overload returns a list. The three-int form, narrowed to one iddet, returns a
     * single map.
     */
    List<Map<String, Object>> getCursoMoodleData(int idmatricula, int idaulavirtual);

    /**
     * Takes the same idmatricula and classroom pair as the two-int getCursoMoodleData and also
     * returns a list of maps.
     */
    List<Map<String, Object>> getPaqueteMoodleData(int idmatricula, int idaula);

}
