/*
 * Declares role listing, permission assignment per role, name-existence checks returning int, and
 * role creation or renaming; getPermiso and getPermisoRol return raw Lists, so elements need a
 * cast.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.RoleEntity;

import java.util.List;

public interface RolService {
    List<RoleEntity> getRoles();
    List getPermiso(String id);
    List getPermisoRol(String id);
    void AsignarPermiso(String id, String idp);
    void QuitarPermiso(String id, String idp);
    int existeroledit(String nom,int id);
    int existerol(String nom);
    void guardar(String  nom);
    void editar(String idrol, String nom);
}
