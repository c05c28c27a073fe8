/*
 * Reads and writes certificate records in gescertifcados, each tied to an enrollment detail, a
 * course id idcurgescert and a plantilla. The insert stores a new certificate as 'Válido', so the
 * exists checks see it at once. Lookups then fetch a certificate by id or by QR code, list
 * certificates per enrollment, or run a paged per-course search of students.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.GesCertificadoEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface GesCertificadoRepository extends JpaRepository<GesCertificadoEntity,Integer> {


    /**
     * Each date is formatted by joining the day, the f_mes result and the year with ' de ', giving
     * finigescert, ffingescert and femigescert. The plantilla join drops certificates whose
     * plantilla is missing.
     */
    @Query(value = "select tipohoragescert,idgescertificado,notagescert, codqrgescert,urlgescert, estagescert, fkiddetallematricula, existegescert, cantgescert, fkidplantilla, idplantilla, nomplan, feciniplan, fecfinplan, fecemiplan,\n" +
            "                duraplan, horaplan, fkidcurso, estaplan, concat(day(fecinigescert),' de ',f_mes(fecinigescert),' de ',year(fecinigescert))finigescert, concat(day(fecfingescert),' de ',f_mes(fecfingescert),' de ',year(fecfingescert)) ffingescert,\n" +
            "                concat(day(fecemigescert),' de ',f_mes(fecemigescert),' de ',year(fecemigescert))femigescert \n" +
            "                from gescertifcados,plantillas where gescertifcados.fkidplantilla=plantillas.idplantilla and idgescertificado=:id", nativeQuery = true)
    Map<String, Object> getGescertificadoID(int id);

    /**
     * Returns 1 if the enrollment detail already has a certificate for that course, whatever its
     * status.
     */
    @Query(value = "select exists(select * from gescertifcados where fkiddetallematricula=:detmat and idcurgescert=:idcur)", nativeQuery = true)
    int existecertificado(int detmat, int idcur);

    /**
     * Derived query on codqrgescert, which returns an empty Optional when no certificate has that
     * code.
     */
    Optional<GesCertificadoEntity> findByCodqrgescert(String codqr);

    @Query(value = "select m.idmatricula,g.idgescertificado,g.idcurgescert from gescertifcados g inner join detallematriculas d on g.fkiddetallematricula=d.iddetallematricula\n" +
            "inner join matriculas m on d.fkidmatricula=m.idmatricula where m.idmatricula=:idmat", nativeQuery = true)
    List<Map<String, Object>> getCertificadomatricula(String idmat);

    /**
     * Like existecertificado, but counts only certificates whose estagescert is 'Válido'.
     */
    @Query(value = "select exists(select * from gescertifcados where fkiddetallematricula=:detmat and idcurgescert=:idcur and estagescert='Válido')", nativeQuery = true)
    int existecertificadoremitir(int detmat, int idcur);


    /**
     * Searches by the full name 'nomper apeper', upper-cased on both sides, or by dni, where only
     * the column is upper-cased; the newest certificate comes first. fechadescarga joins the
     * formatted fecrealgescert and horarealgescert with a comma. The countQuery repeats the same
     * joins and filter so totals match.
     */
    @Query(value = "select nomper,apeper,celper,dniper,correoper,estagescert,urlgescert,codqrgescert,notagescert,idgescertificado,idmatricula,concat(day(fecrealgescert),' de ',f_mes(fecrealgescert),' de ',year(fecrealgescert),', ',horarealgescert) fechadescarga\n" +
            "from gescertifcados g inner join detallematriculas dm on g.fkiddetallematricula=dm.iddetallematricula inner join matriculas m on dm.fkidmatricula=m.idmatricula inner join v_alumno va on m.fkidalumno=va.idalumno where idcurgescert=:idcurso and (upper(concat(nomper,' ',apeper)) like concat('%',upper(:bus),'%') or upper(dniper) like concat('%',:bus,'%')) order by idgescertificado desc"
            , countQuery = "select count(*)\n" +
            "from gescertifcados g inner join detallematriculas dm on g.fkiddetallematricula=dm.iddetallematricula inner join matriculas m on dm.fkidmatricula=m.idmatricula inner join v_alumno va on m.fkidalumno=va.idalumno where idcurgescert=:idcurso and (upper(concat(nomper,' ',apeper)) like concat('%',upper(:bus),'%') or upper(dniper) like concat('%',:bus,'%')) order by idgescertificado desc", nativeQuery = true)
    Page<Map<String, Object>> getCertificadoCurso(String idcurso, String bus, Pageable pageable);


    /**
     * Fixed values are estagescert 'Válido', existegescert 'SI' and cantgescert '1'. The twelve
     * arguments bind by name, and fecrealgescert and horarealgescert take fec and hora.
     */
    @Transactional
    @Modifying
    @Query(value = "insert into gescertifcados(tipohoragescert,codqrgescert, estagescert, existegescert, notagescert, cantgescert, fkidplantilla, urlgescert, fkiddetallematricula, idcurgescert, fecrealgescert, horarealgescert, fecinigescert, fecfingescert, fecemigescert) values(:tipohora,:cod,'Válido','SI',:nota,'1',:idplan,:enlace,:iddetmat,:idcur,:fec,:hora,:fecini,:fecfin,:fecemi)", nativeQuery = true)
    void certificadocursopaqueteacelerado(String tipohora, String cod, String nota, String idplan, String enlace, String iddetmat, String idcur, String fec, String hora, String fecini, String fecfin, String fecemi);

}
