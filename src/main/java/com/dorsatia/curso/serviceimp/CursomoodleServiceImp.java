/*
 * Spring service for cursomoodle records that forwards each call to CursomoodleRepository. Most
 * lookups combine an aula number with a course id, a codcurmod value or a matricula id. The
 * overloaded getters return a list for the wider key and a single map when an extra id narrows the
 * result.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.CursomoodleEntity;
import com.dorsatia.curso.Repository.CursomoodleRepository;
import com.dorsatia.curso.service.CursomoodleService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class CursomoodleServiceImp implements CursomoodleService{
	
	private final CursomoodleRepository cursomoodleRepository;
	@Override
	public void save(CursomoodleEntity cursomoodle) {
		cursomoodleRepository.save(cursomoodle);
	}

	@Override
	public int existeCursoMoodle(int idcurso, int aula) {
		// Delegates to existecursomoodle, whose name differs from this method's only in letter
		// case, and returns its int result unchanged.
		return cursomoodleRepository.existecursomoodle(idcurso, aula);
	}

	@Override
	public List<Map<String, Object>> getCursomoodle(int idcurso) {
		return cursomoodleRepository.getCursomoodle(idcurso);
	}

	@Override
	public Map<String, Object> getCursomoodle(int idcurso, int aula) {
		// This overload returns one map for a single course and aula pair. The one-argument
		// overload returns every row for the course.
		return cursomoodleRepository.getCursomoodle(idcurso, aula);
	}

	@Override
	public Optional<CursomoodleEntity> getCursomoodleID(int id) {
		return cursomoodleRepository.findById(id);
	}

	@Override
	public int existeCodcurmod(int codcurmod, int aula) {
		return cursomoodleRepository.existeCodcurmod(codcurmod, aula);
	}

	@Override
	public List<Map<String, Object>> getCursoPorAula(int aula) {
		return cursomoodleRepository.getCursoPorAula(aula);
	}

	@Override
	public int getCantidadCursomoodle(int aula) {
		return cursomoodleRepository.getCantidadCursomoodle(aula);
	}

	@Override
	public List<Map<String, Object>> getCursoMoodleData(int idmatricula, int idaula) {
		return cursomoodleRepository.getCursoMoodleData(idmatricula, idaula);
	}

	@Override
	public List<Map<String, Object>> getPaqueteMoodleData(int idmatricula, int idaula) {
		return cursomoodleRepository.getPaqueteMoodleData(idmatricula, idaula);
	}

	/**
	 * The extra iddet narrows the matricula and aula lookup to a single map, instead of the list
	 * returned by the two-argument overload.
	 */
	@Override
	public Map<String, Object> getCursoMoodleData(int idmatricula, int idaula, int iddet) {
		return cursomoodleRepository.getCursoMoodleData(idmatricula, idaula, iddet);
	}

}
