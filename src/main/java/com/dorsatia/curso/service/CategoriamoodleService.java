/*
 * Links Moodle categories to virtual classrooms: a paged search, save, an existence check and
 * lookup by the idmoodle and idaulavirtual pair, a per-classroom listing, and an entity fetch by
 * id.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.CategoriamoodleEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CategoriamoodleService {

    Page<Map<String, String>> getCategoria(String buscaraulavir, Pageable pageable);

    void guardar(CategoriamoodleEntity categoriamoodleEntity);

    int existecategoriamoodle(int idmoodle, int idaulavirtual);

    /**
     * Returns a raw Map, so keys and values are typed as Object and callers must cast them.
     */
    Map getcategoriamoodle(int idmoodle, int idaulavirtual);

    List<Map<String, Object>> getCategoriaPorAula(int idaulavirtual);

    Optional<CategoriamoodleEntity> getCategoriaID(int idcategoriamoodle);

}
