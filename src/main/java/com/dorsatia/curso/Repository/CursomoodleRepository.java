/*
 * Reads Moodle course mappings, where each cursomoodles row links a course (fkidcurso) to a Moodle
 * code (codcurmod) and reaches its virtual classroom only through its categoriamoodles row. The
 * exists queries return 1 or 0, so callers can check before fetching a single-row map. The
 * enrollment lookups start from detallematriculas and follow either a direct course link or a
 * package's course list, and each is limited to one classroom.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.CursomoodleEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CursomoodleRepository extends JpaRepository<CursomoodleEntity,Integer> {

    /**
     * Returns 1 when the course already has a Moodle mapping under any category of the given
     * classroom, else 0. The join is required because fkidaulavirtual sits on categoriamoodles, as
     * the aulavirtuales join below shows.
     */
    @Query(value = "select exists(select * from cursomoodles inner join categoriamoodles on cursomoodles.fkidcategoriamoodle=categoriamoodles.idcategoriamoodle where fkidaulavirtual=:idaula and fkidcurso=:idcurso)",nativeQuery = true)
    int existecursomoodle( int idaula, int idcurso);

    /**
     * Same check keyed by Moodle code, so a code counts as taken only inside that classroom.
     */
    @Query(value = "select exists(select * from cursomoodles inner join categoriamoodles on cursomoodles.fkidcategoriamoodle=categoriamoodles.idcategoriamoodle where fkidaulavirtual=:idaula and codcurmod=:cod)",nativeQuery = true)
   int existeCodcurmod( int idaula, int cod);

    /**
     * Lists every mapping of one course across all classrooms and adds the classroom name nomaula
     * from aulavirtuales.
     */
    @Query(value = "select idcursomoodle, fkidaulavirtual, fkidcurso, codcurmod, feccurmod, nomaula from cursomoodles\n" +
            "inner join categoriamoodles on cursomoodles.fkidcategoriamoodle=categoriamoodles.idcategoriamoodle\n" +
            "inner join aulavirtuales a on categoriamoodles.fkidaulavirtual=a.idaulavirtual where fkidcurso=:idcur",nativeQuery = true)
    List<Map<String,Object>> getCursomoodle( int idcur);


    /**
     * Single-row counterpart of existecursomoodle with the same filter, returning all joined
     * columns.
     */
    @Query(value = "select * from cursomoodles inner join categoriamoodles on cursomoodles.fkidcategoriamoodle=categoriamoodles.idcategoriamoodle where fkidaulavirtual=:idaula and fkidcurso=:idcurso",nativeQuery = true)
    Map<String,Object> getCursomoodle( int idaula, int idcurso);


    @Query(value = "select * from cursomoodles inner join categoriamoodles on cursomoodles.fkidcategoriamoodle=categoriamoodles.idcategoriamoodle where fkidaulavirtual=:idaula",nativeQuery = true)
   List<Map<String,Object>> getCursoPorAula(  int idaula);

    @Query(value = "select f_contarcursomoodle(:idaula)",nativeQuery = true)
    int getCantidadCursomoodle( int idaula);


    @Query(value = "select idcurso,nomcur,codcurmod,estamoodledetmat,iddetallematricula from detallematriculas dm " +
            "inner join cursos c on dm.fkidcurso=c.idcurso inner join cursomoodles cm on cm.fkidcurso=c.idcurso " +
            "inner join categoriamoodles catm on cm.fkidcategoriamoodle=catm.idcategoriamoodle where fkidmatricula=:idmatricula and fkidaulavirtual=:idaula",nativeQuery = true)
    List<Map<String,Object>> getCursoMoodleData(int idmatricula,int idaula);

    /**
     * Expands a package enrollment from detallematriculas through paquetes and detallepaquetes to
     * cursos. A package of three courses with two mapped in the classroom yields two rows that
     * share one iddetallematricula.
     */
    @Query(value = "select idcurso,nomcur,codcurmod,estamoodledetmat,iddetallematricula from detallematriculas dm " +
            " inner join paquetes p on dm.fkidpaquete=p.idpaquete " +
            " inner join detallepaquetes dp on dp.fkidpaquete=p.idpaquete " +
            " inner join cursos c on c.idcurso=dp.fkidcurso" +
            " inner join cursomoodles cm on cm.fkidcurso=c.idcurso " +
            " inner join categoriamoodles catm on cm.fkidcategoriamoodle=catm.idcategoriamoodle " +
            " where fkidmatricula=:idmatricula and fkidaulavirtual=:idaula",nativeQuery = true)
    List<Map<String,Object>> getPaqueteMoodleData(int idmatricula,int idaula);

    /**
     * Same columns as the direct-course list, narrowed to one enrollment detail.
     */
    @Query(value = "select idcurso,nomcur,codcurmod,estamoodledetmat,iddetallematricula from detallematriculas dm inner join cursos c on dm.fkidcurso=c.idcurso inner join cursomoodles cm on cm.fkidcurso=c.idcurso inner join categoriamoodles catm on cm.fkidcategoriamoodle=catm.idcategoriamoodle where fkidmatricula=:idmatricula and fkidaulavirtual=:idaula and iddetallematricula=:iddet",nativeQuery = true)
    Map<String,Object> getCursoMoodleData(int idmatricula,int idaula,int iddet);
}
