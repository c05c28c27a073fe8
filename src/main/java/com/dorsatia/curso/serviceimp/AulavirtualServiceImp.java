/*
 * Spring service over AulavirtualRepository: saves virtual classrooms and looks them up by id, by
 * name, all of them, or only the active ones. Single lookups return Optional, leaving the missing
 * case to the caller.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.EstadoEnum;
import com.dorsatia.curso.Repository.AulavirtualRepository;
import com.dorsatia.curso.service.AulavirtualService;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class AulavirtualServiceImp implements AulavirtualService {
    private final AulavirtualRepository aularepo;

    @Override
    public void save(AulavirtualEntity aula) {
        aularepo.save(aula);
    }

    @Override
    public Optional<AulavirtualEntity> getAulaID(int id) {
        return aularepo.findById(id);
    }

    @Override
    public Optional<AulavirtualEntity> findByNomaula(String nom) {
        return aularepo.findByNomaula(nom);
    }

    @Override
    public List<AulavirtualEntity> getAulavirtual() {
        return aularepo.findAll();
    }

    @Override
    public List<AulavirtualEntity> getAulavirtualActivo() {
        // Passes the fixed EstadoEnum.ACTIVO filter, so rows with any other estado are left out.
        return aularepo.findByEstado(EstadoEnum.ACTIVO);
    }

    @Override
    public Optional<AulavirtualEntity>  findByNomaulaAndIdaulavirtualNot(String nomaula,int idaulavirtual) {
        // Name and id are forwarded in that order to the repository method of the same name.
        return aularepo.findByNomaulaAndIdaulavirtualNot(nomaula,idaulavirtual);
    }
}
