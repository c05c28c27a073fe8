/*
 * Spring service for courses that forwards every call to CursoRepository: saving, lookups by id or
 * code, paged search, name search and the list of active courses.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.CursoEntity;
import com.dorsatia.curso.Repository.CursoRepository;
import com.dorsatia.curso.service.CursoService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class CursoServiceImp implements CursoService {
	
	private final CursoRepository cursorepo;
	@Override
	public void save(CursoEntity curso) {
		cursorepo.save(curso);
	}

	@Override
	public int existecurso(String cod) {
		// Returns the repository's int result as is, not a boolean.
		return cursorepo.existecurso(cod);
	}

	@Override
	public Optional<CursoEntity> getCursoID(int id) {
		return cursorepo.findById(id);
	}

	@Override
	public int existecursoedit(String cod, int idcur) {
		// Maps to the repository's existecursoID, whose name differs from this method's, and
		// passes the code first and idcur second.
		return cursorepo.existecursoID(cod, idcur);
	}

	@Override
	public Page<Map<String, String>> getCurso(String bus, Pageable pageable) {
		return cursorepo.getCurso(bus,pageable);
	}

	@Override
	public List<Map<String, Object>> buscarCurso(String nom) {
		return cursorepo.buscarCurso(nom);
	}
	
	@Override
	public Map getCursoCod(String cod) {
		// The return type is a raw Map, so key and value types are not checked at compile time and
		// callers must cast entries.
		return cursorepo.getCursoCod(cod);
	}

	@Override
	public List<Map<String, Object>> getCursoActivo() {
		return cursorepo.getCursoActivo();
	}

}
