/*
 * Spring service that creates, lists and deletes orders tied to a session and reads a session
 * amount, delegating every call to ComandaRepository.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.ComandaRepository;
import com.dorsatia.curso.dto.ComandaDTO;
import com.dorsatia.curso.service.ComandaService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ComandaServiceImp implements ComandaService{
	
	private final ComandaRepository comandaRepository;

	@Override
	public Map<String, Object> crear(ComandaDTO comanda,String session) {
		// Unpacks the DTO into separate repository arguments in the order guardar expects, with
		// the session id second and a literal 0 sixth. Reordering these changes which parameter
		// receives each value.
		return(comandaRepository.guardar(comanda.getTipocurpaq(), session, comanda.getCursopaquete(), comanda.getRegalo(), comanda.getTipomatricula(), 0, comanda.getTipod()));
	}

	@Override
	public List<Map<String, Object>> listar(String ses) {
		return comandaRepository.listar(ses);
	}

	@Override
	public void eliminar(int id) {
		comandaRepository.eliminar(id);
	}

	@Override
	public String getmontoprem(String idses) {
		return comandaRepository.getmontoprem(idses);
	}

}
