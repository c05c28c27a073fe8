/*
 * Spring service that forwards student lookups and saves to AlumnoRepository.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.AlumnoEntity;
import com.dorsatia.curso.Repository.AlumnoRepository;
import com.dorsatia.curso.service.AlumnoService;

import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class AlumnoServiceImp implements AlumnoService {
    private final AlumnoRepository alumnorepo;

    @Override
    public Map<String, Object> getAlumno(String idalumno) {
        return alumnorepo.getAlumno(idalumno);
    }

    @Override
    public AlumnoEntity save(AlumnoEntity alumno) {
        // Returns the repository's result rather than the argument, since a Spring Data save can
        // hand back a different instance holding generated values.
        return alumnorepo.save(alumno);
    }

    @Override
    public AlumnoEntity getAlumnoID(int idalumno) {
        // Optional.get() throws NoSuchElementException when no row has this id, so callers must
        // pass an existing id.
        return alumnorepo.findById(idalumno).get();
    }
}
