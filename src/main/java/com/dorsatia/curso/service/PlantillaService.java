/*
 * Declares template saving and queries by course id or template id; single rows come back as maps,
 * lists as lists of maps, and only getPlantillaID returns an Optional entity.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.PlantillaEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface PlantillaService {

    void save(PlantillaEntity plantilla);
    Map<String, Object> getPlantillActivo(int idcurso);
    Map<String, Object> getPlantillActivoID(int idplantilla);
    Map<String, Object> getPlantillaAll(int idplantilla);
    Optional<PlantillaEntity> getPlantillaID(int idplantilla);
    List<Map<String, Object>> getPlantillaActivoDCurso(int idcurso);
    List<Map<String, Object>> getPlantillaAllIDCurso(int idcurso);
    int existePlantillaPredeterminada(int idcurso);

}
