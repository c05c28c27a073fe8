/*
 * Stores Moodle categories per virtual classroom. The pair idcatmod and fkidaulavirtual identifies
 * a category within a classroom, and both the existence check and the single-row fetch filter on
 * that pair. The listing and the paged search join aulavirtuales, so each row carries the
 * classroom name nomaula beside the category fields.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.CategoriamoodleEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CategoriamoodleRepository extends JpaRepository<CategoriamoodleEntity, Integer> {
    /**
     * Returns 1 when a row exists for the pair and 0 otherwise, so a caller can check before
     * calling getcategoriamoodle.
     */
    @Query(value = "select exists(select * from categoriamoodles where idcatmod=:idcatmo and fkidaulavirtual=:idaula)", nativeQuery = true)
    int existecategoriamoodle(int idcatmo,int idaula);

    @Query(value = "select * from categoriamoodles where idcatmod=:idcatmo and fkidaulavirtual=:idaula", nativeQuery = true)
    Map getcategoriamoodle(int idcatmo,int idaula);

    /**
     * Returns only the rows of one classroom, including the parent category column parentcatmod.
     */
    @Query(value = "select idcategoriamoodle, idcatmod, nomcatmod, parentcatmod, fkidaulavirtual, nomaula from categoriamoodles inner join aulavirtuales on categoriamoodles.fkidaulavirtual=aulavirtuales.idaulavirtual where fkidaulavirtual=:idaula", nativeQuery = true)
    List<Map<String,Object>> getCategoriaPorAula(int idaula);

    /**
     * The upper-cased term wrapped in % matches the category name or the classroom name anywhere.
     * The count query uses the same join and filter, so the page total agrees with the rows.
     * Unlike getCategoriaPorAula, this query also returns descatmod.
     */
    @Query(value = "select idcategoriamoodle,descatmod, idcatmod, nomcatmod, parentcatmod, fkidaulavirtual, nomaula from categoriamoodles inner join aulavirtuales on categoriamoodles.fkidaulavirtual=aulavirtuales.idaulavirtual where nomcatmod like concat('%',upper(:bus),'%') or nomcatmod like concat('%',upper(:bus),'%') or nomaula like concat('%',upper(:bus),'%') or nomaula like concat('%',upper(:bus),'%')",countQuery = "select count(*) from categoriamoodles inner join aulavirtuales on categoriamoodles.fkidaulavirtual=aulavirtuales.idaulavirtual where nomcatmod like concat('%',upper(:bus),'%') or nomcatmod like concat('%',upper(:bus),'%') or nomaula like concat('%',upper(:bus),'%') or nomaula like concat('%',upper(:bus),'%')",  nativeQuery = true)
    Page<Map<String,String>> getCategoria(@Param("bus") String bus,Pageable pageable);
}
