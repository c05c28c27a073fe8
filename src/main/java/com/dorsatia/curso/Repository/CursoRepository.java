/*
 * Native SQL over cursos: checks that a code is unique on create and on edit, a paged
 * case-insensitive search, listings of active courses and a lookup by code. Results are raw column
 * maps or 0/1 ints rather than entities.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.CursoEntity;
import java.util.List;
import java.util.Map;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface CursoRepository extends JpaRepository<CursoEntity, Integer> {
    /**
     * MySQL exists yields 1 or 0, so 1 means the code is already taken.
     */
    @Query(value = "select exists(select * from cursos where codcur=:cod)", nativeQuery = true)
    int existecurso(String cod);

    /**
     * Excludes the course being edited, so saving it with its own unchanged code returns 0.
     */
    @Query(value = "select exists(select * from cursos where codcur=:cod and idcurso<>:idcur)", nativeQuery = true)
    int existecursoID(String cod, int idcur);

    /**
     * The countQuery repeats the same filter so page totals match the rows. Rows are ordered
     * newest id first.
     */
    @Query(value = "select idcurso,codcur,nomcur,duracur,precrcur,estacur from cursos where upper(nomcur) like concat('%',upper(:bus),'%') or upper(codcur) like concat('%',upper(:bus),'%') order by idcurso desc",
            countQuery = "select count(*) from cursos where upper(nomcur) like concat('%',upper(:bus),'%') or upper(codcur) like concat('%',upper(:bus),'%')", nativeQuery = true)
    Page<Map<String, String>> getCurso(String bus, Pageable pageable);

    /**
     * The parentheses make the ACTIVO filter apply to both the name match and the code match.
     */
    @Query(value = "select idcurso,codcur,nomcur,duracur,precrcur from cursos where estacur='ACTIVO' and (upper(nomcur) like concat('%',upper(:nom),'%') or upper(codcur) like concat('%',upper(:nom),'%'))", nativeQuery = true)
    List<Map<String, Object>> buscarCurso(String nom);

    @Query(value = "select * from cursos where codcur=:cod", nativeQuery = true)
    Map getCursoCod(String cod);

    @Query(value = "select idcurso,codcur,nomcur,duracur,precrcur from cursos where estacur='ACTIVO' order by nomcur", nativeQuery = true)
    List<Map<String, Object>> getCursoActivo();
}
