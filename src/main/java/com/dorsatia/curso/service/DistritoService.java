/*
 * Reads the location hierarchy: departments, provinces of one department id, districts of one
 * province id, and one district entity as an Optional.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.DistritoEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface DistritoService {

    Optional<DistritoEntity> getDistrito(String  iddistrito);
    List<Map<String, Object>> getDepartamentos();

    List<Map<String, Object>> getProvincias(String iddepartamento);

    List<Map<String, Object>> getDistritos(String idprovincia);

}
