/*
 * Lists categories and creates or renames them by String name; both existence checks return int,
 * and existeid also takes the category id.
 */
package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface CategoriaService {

    List<Map<String, String>> getcategoria();

    void editar(String idcategoria, String nombre);

    void guardar(String nombre);

    int existe(String nombre);

    int existeid(String nombre, String idcat);
}
