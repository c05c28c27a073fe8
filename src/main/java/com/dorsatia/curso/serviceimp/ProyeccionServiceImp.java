/*
 * Delegates projection queries and saves directly to ProyeccionRepository, with no checks,
 * conversion or transaction handling of its own. Query results come back as lists of
 * column-to-value maps, so callers read fields by key. Parameters such as anio, mes and ev are
 * passed through as strings.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.ProyeccionEntity;
import com.dorsatia.curso.Repository.ProyeccionRepository;
import com.dorsatia.curso.service.ProyeccionService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ProyeccionServiceImp implements ProyeccionService {

    /**
     * Spring supplies this repository through the single constructor that Lombok generates.
     */
    private final ProyeccionRepository proyeccionrepo;

    @Override
    public List<Map<String, Object>> getAnios() {
        return proyeccionrepo.getAnios();
    }

    @Override
    public List<Map<String, Object>> getMeses(String anio) {
        return proyeccionrepo.getMeses(anio);
    }

    @Override
    public List<Map<String, Object>> getUsuario() {
        return proyeccionrepo.getUsuario();
    }

    /**
     * The repository's int result is returned unchanged, and the caller decides what it means.
     */
    @Override
    public int existeprousu(long usu, String fec) {
        return proyeccionrepo.existeprousu(usu, fec);
    }

    @Override
    public List<Map<String, Object>> getProyeccion(String anio, String mes, String ev) {
        return proyeccionrepo.getProyeccion(anio, mes, ev);
    }

    @Override
    public String getAnioActual() {
        return proyeccionrepo.getAnioActual();
    }

    @Override
    public String getMesActual() {
        return proyeccionrepo.getMesActual();
    }

    @Override
    public void save(ProyeccionEntity proyeccion) {
        proyeccionrepo.save(proyeccion);
    }

    /**
     * findById returns an empty Optional, not null, when no row has this id.
     */
    @Override
    public Optional<ProyeccionEntity> getProyeccionID(int id) {
        return proyeccionrepo.findById(id);
    }

    @Override
    public ProyeccionEntity getProyeccionUserFec(int iduser) {
        return proyeccionrepo.getProyeccionUserFec(iduser);
    }

}
