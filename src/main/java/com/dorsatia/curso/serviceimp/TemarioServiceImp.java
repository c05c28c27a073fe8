/*
 * Thin service over TemarioRepository. Temario entities are looked up, saved and deleted through
 * the standard repository methods, and getTemario lists one course's rows as column-to-value maps
 * keyed by the course id.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.TemarioEntity;
import com.dorsatia.curso.Repository.TemarioRepository;
import com.dorsatia.curso.service.TemarioService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class TemarioServiceImp implements TemarioService{
    
    private final TemarioRepository temariorepo;

    /**
     * An id with no row yields an empty Optional.
     */
    @Override
    public Optional<TemarioEntity> getTemarioID(int id) {
        return temariorepo.findById(id);
    }

    @Override
    public void save(TemarioEntity temario) {
        temariorepo.save(temario);
    }

    @Override
    public void delete(TemarioEntity temario) {
        temariorepo.delete(temario);
    }

    @Override
    public List<Map<String, Object>> getTemario(int idcur) {
        return temariorepo.getTemario(idcur);
    }

}
