/*
 * A Spring Data repository over certificados with native MySQL queries. Two paged lists share one
 * from-and-where clause that searches by student name or document number. Three updates set a
 * state, notes or the delivery date and record the acting user id. Two lookups read the latest
 * certificate and the vouchers of one matricula.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.CertificadoEntity;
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
public interface CertificadoRepository extends JpaRepository<CertificadoEntity, Integer> {
    /**
     * Shared by each select and its count query, so page totals match the rows listed. The name
     * match ignores case through upper, while the document match does not. An empty bus gives
     * '%%', which matches every row; for example, bus "ana" matches "Ana Pérez".
     */
    String LISTA = " from certificados c inner join matriculas m on c.fkidmatricula=m.idmatricula inner join alumnos a on m.fkidalumno=a.idalumno inner join personas p on a.fkidpersona=p.idpersona where upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%')";

    /**
     * Returns a fixed column list, with the newest certificate first.
     */
    @Query(value = "select c.idcertificado,c.estacert,c.estaenvcert,c.fecentcert,m.idmatricula,m.fecmat,p.dniper,concat(p.nomper,' ',p.apeper) alumno" + LISTA + " order by c.idcertificado desc", countQuery = "select count(*)" + LISTA, nativeQuery = true)
    Page<Map<String, String>> getMatricula(String bus, Pageable pageable);

    /**
     * Same filter and order as getMatricula, but returns every certificate column.
     */
    @Query(value = "select c.*,m.fecmat,p.dniper,concat(p.nomper,' ',p.apeper) alumno" + LISTA + " order by c.idcertificado desc", countQuery = "select count(*)" + LISTA, nativeQuery = true)
    Page<Map<String, Object>> getCertificado(String bus, Pageable pageable);

    @Modifying
    @Transactional
    @Query(value = "update certificados set estacert='IMPRESO',usucert=:idus where idcertificado=:idcert", nativeQuery = true)
    void cambiarimpreso(String idcert, String idus);

    @Modifying
    @Transactional
    @Query(value = "update certificados set estacert='ENVIADO',usucert=:idus,obscert=:obser where idcertificado=:idcert", nativeQuery = true)
    void cambiarenviado(String idcert, String idus, String obser);

    /**
     * curdate() takes the database server's date, not the application's.
     */
    @Modifying
    @Transactional
    @Query(value = "update certificados set fecentcert=curdate(),usucert=:idus where idcertificado=:idcert", nativeQuery = true)
    void cambiarentregado(String idcert, String idus);

    /**
     * Keeps only the highest idcertificado for the matricula. The left joins give null encargado
     * and distrito columns when those links are empty.
     */
    @Query(value = "select c.*,e.dnienc,e.nomenc,e.apeenc,e.celenc,d.nom_dist from certificados c left join encargados e on c.fkidencargado=e.idencargado left join distritos d on c.fkiddistrito=d.iddistrito where c.fkidmatricula=:idmat order by c.idcertificado desc limit 1", nativeQuery = true)
    Map<String, Object> getdatacert(String idmat);

    /**
     * Returns every voucher of the matricula; nomban is null when a voucher has no bank.
     */
    @Query(value = "select v.*,b.nomban from vaucherenvs v left join bancos b on v.fkidbanco=b.idbanco where v.fkidmatricula=:idmat", nativeQuery = true)
    List<Map<String, Object>> getvoucherenv(String idmat);
}
