/*
 * Spring service that lists, creates, renames and checks categories by name, handing every call to
 * CategoriaRepository.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.CategoriaRepository;
import com.dorsatia.curso.service.CategoriaService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class CategoriaServiceImp implements CategoriaService {
    private final CategoriaRepository categoriarepo;

    @Override
    public List<Map<String, String>> getcategoria() {
        return categoriarepo.getcategoria();
    }

    @Override
    public void editar(String idcategoria, String nombre) {
        // Passes idcategoria, then nombre; both are Strings, so swapped arguments still compile.
        categoriarepo.editar(idcategoria,nombre);
    }

    @Override
    public void guardar(String nombre) {
        categoriarepo.guardar(nombre);
    }

    @Override
    public int existe(String nombre) {
        // existe checks only the name; existeid below also receives the category id.
        return categoriarepo.existe(nombre);
    }

    @Override
    public int existeid(String nombre, String idcat) {
        // Unlike BancoServiceImp, the id is forwarded as a String with no parsing, so its format
        // is the repository's concern.
        return categoriarepo.existeid(nombre,idcat);
    }
}
