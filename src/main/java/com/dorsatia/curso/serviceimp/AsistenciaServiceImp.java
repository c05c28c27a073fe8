/*
 * Spring service that saves attendance records and queries them by a date String and an int id,
 * delegating each call to AsistenciaRepository.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.AsistenciaEntity;
import com.dorsatia.curso.Repository.AsistenciaRepository;
import com.dorsatia.curso.service.AsistenciaService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class AsistenciaServiceImp implements AsistenciaService {
    private final AsistenciaRepository asistenciaRepository;
    @Override
    public void guardarAsistencia(AsistenciaEntity asistencia) {
        asistenciaRepository.save(asistencia);
    }

    @Override
    public List<Map<String, Object>> getAsistencia(String fec) {
        return asistenciaRepository.getAsistencia(fec);
    }
    @Override
    public int existeasistencia(String fec,int idpro) {
        // The check is answered by the repository's existeprousu, with the date first and the id
        // second; its int result is returned as is.
        return asistenciaRepository.existeprousu(fec,idpro);
    }


    @Override
    public AsistenciaEntity getAsistenciaIDPRO(String fec,int idpro) {
        return asistenciaRepository.getAsistenciaIDPRO(fec,idpro);
    }
}
