/*
 * Spring service that saves CategoriamoodleEntity records and queries them by an int id pair or by
 * virtual classroom id, delegating each call to CategoriamoodleRepository. Lookups return an
 * Optional entity, a raw Map, a list of row maps per classroom, or a Page for text searches.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.CategoriamoodleEntity;
import com.dorsatia.curso.Repository.CategoriamoodleRepository;
import com.dorsatia.curso.service.CategoriamoodleService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class CategoriamoodleServiceImp implements CategoriamoodleService {

    private final CategoriamoodleRepository categoriamoodleRepository;
    @Override
    public void guardar(CategoriamoodleEntity categoriamoodle) {
        categoriamoodleRepository.save(categoriamoodle);
    }

    @Override
    public int existecategoriamoodle(int idmoodle, int idaulavirtual) {
        // Argument order idmoodle, idaulavirtual is kept; both are int, so swapped values compile silently.
        return categoriamoodleRepository.existecategoriamoodle(idmoodle,idaulavirtual);
    }

    @Override
    public List<Map<String, Object>> getCategoriaPorAula(int idaulavirtual) {
        return categoriamoodleRepository.getCategoriaPorAula(idaulavirtual);
    }

    @Override
    public Optional<CategoriamoodleEntity> getCategoriaID(int idcategoriamoodle) {
        // An unknown id gives an empty Optional rather than an exception.
        return categoriamoodleRepository.findById(idcategoriamoodle);
    }

    @Override
    public Map getcategoriamoodle(int idmoodle, int idaulavirtual) {
        // Returns a raw Map, so keys and values reach the caller untyped; the argument order
        // matches existecategoriamoodle.
        return categoriamoodleRepository.getcategoriamoodle(idmoodle,idaulavirtual);
    }

    @Override
    public Page<Map<String, String>> getCategoria(String bus, Pageable pageable) {
        return categoriamoodleRepository.getCategoria(bus,pageable);
    }

}
