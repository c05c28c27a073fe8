/*
 * Spring service that creates, edits, deletes, toggles and queries egreso records through
 * EgresoRepository, with every value passed as a string. It adds no logic of its own. Several
 * methods reorder their arguments before calling the repository, so the service and repository
 * parameter orders differ.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.EgresoRepository;
import com.dorsatia.curso.service.EgresoService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class EgresoServiceImp implements EgresoService {
	
	private final EgresoRepository egresorepo;
	@Override
	public void editar(String idegre,String desc, String mont, String cat, String fec,String num) {
		// idegre is first here but fourth in the repository call. Keep this mapping in step if
		// either signature changes.
		egresorepo.editar(desc, mont, cat,idegre,fec,num);
	}

	@Override
	public void guardar(String desc, String mont, String cat, String usu, String fec,String num,String nomv) {
		// Arguments keep the same order as this signature, with usu fourth and nomv last.
		egresorepo.guardar(desc, mont, cat, usu,fec,num,nomv);
	}

	@Override
	public void eliminar(String idegre) {
		egresorepo.eliminar(idegre);
	}
	@Override
	public Page<Map<String, String>> getEgresoAll(String bus, Pageable pageable) {
		return egresorepo.getEgresoAll(bus,pageable);
	}

	@Override
	public List<Map<String, String>> getcategoria() {
		return egresorepo.getcategoria();
	}

	@Override
	public List<Map<String, Object>> getegreso(String idcat, String fecd, String fech, String ev) {
		// ev is passed through unchanged as the last filter after the two dates.
		return egresorepo.getegreso(idcat, fecd, fech,ev);
	}

	@Override
	public void cambiar(String idegre) {
		egresorepo.cambiar(idegre);
	}

	@Override
	public List<Map<String, Object>> getegresomonto(String idcat, String fecd, String fech, String ev) {
		// Takes the same four filters in the same order as getegreso, but calls the repository's
		// getegresomonto.
		return egresorepo.getegresomonto(idcat, fecd, fech,ev);
	}

	@Override
	public List<Map<String, String>> getegresonulo() {
		return egresorepo.getegresonulo();
	}

	@Override
	public void cambiarACT(String idegre) {
		// cambiarACT and cambiar each run a separate repository update for the same idegre;
		// nothing here links the two.
		egresorepo.cambiarACT(idegre);
	}

	@Override
	public int existenum(String num) {
		return egresorepo.existenum(num);
	}

	@Override
	public int existenumid(String num, String id) {
		// Both existence checks return the repository's int result as is. This variant passes num
		// first and id second.
		return egresorepo.existenumid(num, id);
	}

	@Override
	public void editarall(String idegre, String desc, String mont, String cat, String fec, String num, String nomv) {
		// As in editar, idegre moves to fourth place, with nomv added last.
		egresorepo.editarall(desc, mont, cat, idegre, fec, num, nomv);
	}

	@Override
	public Map<String, Object> getegresousu(String idegre) {
		return egresorepo.getegresousu(idegre);
	}

}
