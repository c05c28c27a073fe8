/*
 * Saves DetplantillaEntity rows and lists those of one idplantilla as column maps.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.DetplantillaEntity;

import java.util.List;
import java.util.Map;

public interface DetplantillaService {

    void save(DetplantillaEntity detplantillaEntity);

    List<Map<String, Object>> getDetplantillaAllID(int idplantilla);
}
