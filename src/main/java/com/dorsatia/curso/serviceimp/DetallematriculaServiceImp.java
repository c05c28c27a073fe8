/*
 * Spring service that saves, finds, lists and deletes detallematricula records through
 * DetallematriculaRepository, injected through the Lombok-generated constructor.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.DetallematriculaEntity;
import com.dorsatia.curso.Repository.DetallematriculaRepository;
import com.dorsatia.curso.service.DetallematriculaService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class DetallematriculaServiceImp implements DetallematriculaService{
	
	private final DetallematriculaRepository detallematricularepo;
	@Override
	public void save(DetallematriculaEntity detalle) {
		detallematricularepo.save(detalle);
	}

	@Override
	public Optional<DetallematriculaEntity> getDetallematriculaID(int id) {
		return detallematricularepo.findById(id);
	}

	@Override
	public List<Map<String, Object>> getDetallematriculaAll(int idmat) {
		// Lists every detail row for the matricula id idmat as generic maps. getDetallematricula
		// returns one map for a single detail id.
		return detallematricularepo.getDetallematriculaAll(idmat);
	}

	@Override
	public Map<String, Object> getDetallematricula(int iddet) {
		return detallematricularepo.getDetallematricula(iddet);
	}

	@Override
	public void eliminar(DetallematriculaEntity detalle) {
		// Deletion takes the entity itself rather than an id, so the caller needs a loaded
		// instance, for example from getDetallematriculaID.
		detallematricularepo.delete(detalle);
	}

}
