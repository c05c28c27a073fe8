/*
 * Spring service for plantillas that forwards every call unchanged to PlantillaRepository. Lookups
 * are keyed either by course id or by plantilla id, and there is no logic of its own.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.PlantillaEntity;
import com.dorsatia.curso.Repository.PlantillaRepository;
import com.dorsatia.curso.service.PlantillaService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class PlantillaServiceImp implements PlantillaService{

    private final PlantillaRepository plantillarepo;

    @Override
    public void save(PlantillaEntity plantilla) {
        plantillarepo.save(plantilla);
    }
    
    @Override
    public Map<String, Object> getPlantillActivo(int idcur) {
        return plantillarepo.getPlantillActivo(idcur);
    }
    
    /**
     * Built-in findById, so a missing plantilla yields an empty Optional.
     */
    @Override
    public Optional<PlantillaEntity> getPlantillaID(int id) {
        return plantillarepo.findById(id);
    }
    
    @Override
    public Map<String, Object> getPlantillActivoID(int idplantilla) {
        return plantillarepo.getPlantillActivoID(idplantilla);
    }
    /**
     * Calls getPlantillaActivoIDCurso on the repository; the names differ, so keep this mapping
     * when renaming either side.
     */
    @Override
    public List<Map<String, Object>> getPlantillaActivoDCurso(int idcurso) {
        return plantillarepo.getPlantillaActivoIDCurso(idcurso);
    }
    
    @Override
    public List<Map<String, Object>> getPlantillaAllIDCurso(int idcurso) {
        return plantillarepo.getPlantillaAllIDCurso(idcurso);
    }

    @Override
    public Map<String, Object> getPlantillaAll(int idplantilla) {
        return plantillarepo.getPlantillaAll(idplantilla);
    }

    /**
     * Returns the repository's int result as is, with no conversion to a boolean.
     */
    @Override
    public int existePlantillaPredeterminada(int idcurso) {
        return plantillarepo.existePlantillaPredeterminada(idcurso);
    }


    /**
     * Single constructor, used by Spring to inject the repository.
     */
    public PlantillaServiceImp(final PlantillaRepository plantillarepo) {
        this.plantillarepo = plantillarepo;
    }

}
