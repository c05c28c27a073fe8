/*
 * Spring service that reads and stores client-order rows keyed by a session id. It forwards each
 * call unchanged to ComandaCliRepository, injected through the Lombok-generated constructor.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.ComandaCliRepository;
import com.dorsatia.curso.service.ComandaCliService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ComandaCliServiceImp implements ComandaCliService{
	
	private final ComandaCliRepository comandaCliRepository;

	@Override
	public List<Map<String, Object>> getClicom(String idses) {
		return comandaCliRepository.getClicom(idses);
	}

	@Override
	public void guardarClicom(String idses,String per,String cli) {
		comandaCliRepository.guardarClicom(idses,per,cli);
	}

}
