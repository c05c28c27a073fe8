package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.MatriculaRepository;
import com.dorsatia.curso.service.PaqueteService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class PaqueteServiceImp implements PaqueteService {

    private final MatriculaRepository matriculaRepository;

    /** Active packages whose name holds nom: id, nom, precio and cursos (f_cursopaquete). */
    @Override
    public List<Map<String, Object>> buscarPaquete(String nom) {
        return matriculaRepository.getPaquete(nom);
    }
}
