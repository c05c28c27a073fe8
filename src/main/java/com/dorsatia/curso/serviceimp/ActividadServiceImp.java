/*
 * Spring service that implements ActividadService by forwarding each call, with its arguments in
 * the same order, to ActividadRepository and returning its result unchanged; it adds no checks or
 * state of its own.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.ActividadRepository;
import com.dorsatia.curso.service.ActividadService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class ActividadServiceImp implements ActividadService {
    private final ActividadRepository actividadrepo;

    @Override
    public void Registrar(String user,String desc,String condi) {
        actividadrepo.Registrar(user,desc,condi);
    }

    @Override
    public List<Map<String, Object>> getActividad(String fec,String usu,String ev) {
        return actividadrepo.getActividad(fec,usu,ev);
    }
}
