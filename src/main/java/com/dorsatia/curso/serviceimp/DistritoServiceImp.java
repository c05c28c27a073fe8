/*
 * Spring service for a location hierarchy. It lists departamentos, then the provincias for a
 * coddep, then the distritos for a provincia id, and loads a single DistritoEntity by key. Every
 * call goes through DistritoRepository.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.DistritoEntity;
import com.dorsatia.curso.Repository.DistritoRepository;
import com.dorsatia.curso.service.DistritoService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class DistritoServiceImp implements DistritoService{
	
	private final DistritoRepository distritoRepository;

	@Override
	public Optional<DistritoEntity> getDistrito(String id) {
		// The key passed to findById is a String, so it must match the repository's declared id
		// type.
		return distritoRepository.findById(id);
	}

	@Override
	public List<Map<String, Object>> getDepartamentos() {
		return distritoRepository.getDepartamentos();
	}

	@Override
	public List<Map<String, Object>> getProvincias(String coddep) {
		return distritoRepository.getProvincias(coddep);
	}

	@Override
	public List<Map<String, Object>> getDistritos(String idprovincia) {
		return distritoRepository.getDistritos(idprovincia);
	}

}
