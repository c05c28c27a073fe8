/*
 * Category repository that reads, inserts and renames categories with native SQL, and checks name
 * uniqueness for new and edited entries. The write methods carry @Modifying and @Transactional, so
 * they run as update statements and open a transaction when the caller has none.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.CategoriaEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface CategoriaRepository extends JpaRepository<CategoriaEntity, Integer> {
    @Query(value = "select * from categorias", nativeQuery = true)
    List<Map<String, String>> getcategoria();

    /**
     * idcat arrives as a string and is compared with idcategoria by the database.
     */
    @Modifying
    @Transactional
    @Query(value = "update categorias set nomcate=:nom where idcategoria=:idcat", nativeQuery = true)
    void editar(@Param("idcat") String idcat, @Param("nom") String nom);

    @Modifying
    @Transactional
    @Query(value = "insert into categorias(nomcate)values(:nom)", nativeQuery = true)
    void guardar(@Param("nom") String nom);

    @Query(value = "select exists(select * from categorias where nomcate=:nom)", nativeQuery = true)
    int existe(@Param("nom") String nom);

    /**
     * Works like existe but excludes the category with id, so saving a category under its own
     * unchanged name yields 0.
     */
    @Query(value = "select exists(select * from categorias where nomcate=:nom and idcategoria<>:id)", nativeQuery = true)
    int existeid(String nom, String id);
}
