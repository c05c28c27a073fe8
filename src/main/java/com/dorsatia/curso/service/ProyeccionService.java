/*
 * Declares projection queries by year and month, user lookups and saving of ProyeccionEntity
 * records. The user id is a long in existeprousu but an int in getProyeccionUserFec, so callers
 * convert between them.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.ProyeccionEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface ProyeccionService {
    List<Map<String, Object>> getProyeccion(String anio, String mes, String ev);
    List<Map<String, Object>> getUsuario();
    void save(ProyeccionEntity proyeccion);
    Optional<ProyeccionEntity> getProyeccionID(int idproyeccion);
    List<Map<String, Object>> getAnios();
    List<Map<String, Object>> getMeses(String anio);
    int    existeprousu(long idusu,String fecha);
    String getAnioActual();
    String getMesActual();
    ProyeccionEntity getProyeccionUserFec(int idusu);
}
