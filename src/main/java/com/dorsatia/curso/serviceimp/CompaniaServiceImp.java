/*
 * Spring service for company records that wraps CompaniaRepository, passing calls through to
 * Spring Data save and finder methods.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.CompaniaEntity;
import com.dorsatia.curso.Entity.EstadoEnum;
import com.dorsatia.curso.Repository.CompaniaRepository;
import com.dorsatia.curso.service.CompaniaService;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class CompaniaServiceImp implements CompaniaService{

	private final CompaniaRepository comparepo;
	@Override
	public void save(CompaniaEntity compania) {
		comparepo.save(compania);
	}

	@Override
	public Optional<CompaniaEntity> getCompaniaID(int id) {
		return comparepo.findById(id);
	}

	@Override
	public Optional<CompaniaEntity> findByRuccompa(String ruccompa) {
		return comparepo.findByRuccompa(ruccompa);
	}

	@Override
	public List<CompaniaEntity> getCompania() {
		return comparepo.findAll();
	}

	@Override
	public List<CompaniaEntity> findByEstado() {
		// The filter is always EstadoEnum.ACTIVO, so callers cannot choose the state even though
		// the method name suggests a general filter.
		return comparepo.findByEstado(EstadoEnum.ACTIVO);
	}

	@Override
	public Optional<CompaniaEntity> findByRuccompaAndIdcompaniaNot(String ruccompa, int idcompania) {
		// Spring Data derives this as ruccompa equal to the argument and idcompania not equal to
		// it, so a record can be checked against other records without matching itself.
		return comparepo.findByRuccompaAndIdcompaniaNot(ruccompa, idcompania);
	}

}
