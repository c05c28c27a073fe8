/*
 * Spring service that saves detplantilla entities and lists rows by an id. Both calls go directly
 * to DetplantillaRepository, injected through the Lombok-generated constructor.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.DetplantillaEntity;
import com.dorsatia.curso.Repository.DetplantillaRepository;
import com.dorsatia.curso.service.DetplantillaService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class DetplantillaServiceImp implements DetplantillaService{
	
	private final DetplantillaRepository detplantillarepo;
	@Override
	public void save(DetplantillaEntity detplantilla) {
		detplantillarepo.save(detplantilla);
	}

	@Override
	public List<Map<String, Object>> getDetplantillaAllID(int id) {
		// Returns untyped maps from a repository query rather than entities.
		return detplantillarepo.getDetplantillaAllID(id);
	}

}
