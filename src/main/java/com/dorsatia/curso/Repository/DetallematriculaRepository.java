/*
 * Reads enrollment detail rows joined to their course and replaces null columns with fixed
 * defaults, so callers get text values instead of nulls.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.DetallematriculaEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface DetallematriculaRepository extends JpaRepository<DetallematriculaEntity,Integer> {

    /**
     * Null defaults are 'NO' for regcurdmat and fkidplantilla and 'ACELERADO' for tipomatdmat. The
     * where clause matches fkidcurso to cursos, so only details that have a course are found.
     */
    @Query(value = "select iddetallematricula,nomcur,if(fkidcurso is null,fkidpaquete,fkidcurso)curpa,fkidcurso, fkidmatricula, estadetmat, if(regcurdmat is null,'NO', regcurdmat) regcurdmat , if(tipomatdmat is null,'ACELERADO',tipomatdmat) tipomatdmat,if(fkidplantilla is null,'NO',fkidplantilla) fkidplantilla from detallematriculas,cursos\n" +
            " where detallematriculas.fkidcurso=cursos.idcurso and iddetallematricula=:iddet",nativeQuery = true)
    Map<String,Object> getDetallematricula(int iddet);

    /**
     * The left join keeps details without a certificate, which show existegescert 'NO' and
     * idgescertificado '0'. A detail with two certificates appears twice.
     */
    @Query(value = "select iddetallematricula,nomcur,fkidcurso, fkidmatricula, estadetmat, if(regcurdmat is null,'NO', regcurdmat) regcurdmat , if(tipomatdmat is null,'ACELERADO',tipomatdmat) tipomatdmat,if(existegescert is null,'NO','SI') existegescert,if(idgescertificado is null,'0',idgescertificado) idgescertificado from detallematriculas inner join cursos on detallematriculas.fkidcurso=cursos.idcurso left join gescertifcados on gescertifcados.fkiddetallematricula=detallematriculas.iddetallematricula\n" +
            " where fkidmatricula=:idmat",nativeQuery = true)
    List<Map<String,Object>> getDetallematriculaAll(int idmat);

}
