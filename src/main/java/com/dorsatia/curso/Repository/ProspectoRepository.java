/*
 * Native SQL over prospectos plus dashboard totals from matriculas, vouchers, egresos and
 * proyecciones. Each prospect carries an assignment flag (estaasigpros), a verification flag
 * (estaveripros), an age bucket (estatiempros) and a base (basepros). The bulk updates
 * Actualizarestadotiempo, Actualizarnoasignado and cambiarbase recompute these flags from the
 * database's curdate(), so lists and counts reflect them only after those updates run. Per-user
 * counts come in today, given-date and all-time forms.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ProspectoEntity;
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
public interface ProspectoRepository extends JpaRepository<ProspectoEntity, Integer> {
    /**
     * Column list with a trailing space so a "where ..." clause can be appended directly.
     */
    String COLS = "select idprospecto,nompros,apepros,celpros,correopros,descpros,fecpros,fecasigpros,estatiempros,estaasigpros,estaveripros,basepros,fkidusuario,fkidcurso from prospectos ";
    /**
     * Count prefix ending in "estatiempros=", so each caller appends a quoted literal. For
     * example, NOAS + "'TIBIO'" counts unassigned TIBIO rows in :base.
     */
    String NOAS = "select count(*) from prospectos where estaasigpros='NOASIGNADO' and basepros=:base and estatiempros=";

    @Query(value = COLS + "where estaasigpros='NOASIGNADO' order by fecpros desc", nativeQuery = true)
    List<Map<String, Object>> getProspecto();

    /**
     * Returns 1 when a prospect already has this phone number, else 0.
     */
    @Query(value = "select exists(select * from prospectos where celpros=:num)", nativeQuery = true)
    int existenum(String num);

    @Transactional
    @Query(value = "call p_asignarprospecto(:esta,:cant,:usu,:base)", nativeQuery = true)
    List<Map<String, Object>> guardarasesorpros(String esta, String cant, String usu, String base);

    /**
     * Only prospects assigned to :usu with today's assignment date.
     */
    @Query(value = COLS + "where fkidusuario=:usu and fecasigpros=curdate()", nativeQuery = true)
    List<Map<String, Object>> getProspectoasesor(String usu);

    @Query(value = NOAS + "'CALIENTE'", nativeQuery = true)
    int contcliescalnoas(String base);

    @Query(value = NOAS + "'TIBIO'", nativeQuery = true)
    int contcliestinoas(String base);

    @Query(value = NOAS + "'FRIO'", nativeQuery = true)
    int contcliesfrionoas(String base);

    @Query(value = NOAS + "'DIA'", nativeQuery = true)
    int contcliesdianoas(String base);

    /**
     * Covers the four NOAS counts in one query. An age bucket with no rows is absent from the
     * result rather than reported as 0.
     */
    @Query(value = "select estatiempros,count(*) cantidad from prospectos where basepros=:base and estaasigpros='NOASIGNADO' group by estatiempros", nativeQuery = true)
    List<Map<String, Object>> getEstado(String base);

    /**
     * :dias is bound into the interval, so dias "3" sets fecasigpros to three days after today.
     * The prospect's course is changed at the same time.
     */
    @Modifying
    @Transactional
    @Query(value = "update prospectos set estatiempros=:esta,fkidcurso=:idcur,fecasigpros=date_add(curdate(),interval :dias day) where idprospecto=:id", nativeQuery = true)
    void cambiarestadotiempo(String esta, String id, String dias, String idcur);

    @Query(value = "select c.idcurso,c.codcur,c.nomcur from detallepaquetes dp inner join cursos c on dp.fkidcurso=c.idcurso where dp.fkidpaquete=:idpaq", nativeQuery = true)
    List<Map<String, Object>> getPaquetecurso(String idpaq);

    @Modifying
    @Transactional
    @Query(value = "update prospectos set estaveripros='VERIFICADO' where idprospecto=:iddetpros", nativeQuery = true)
    void Actualizarpveri(String iddetpros);

    @Modifying
    @Transactional
    @Query(value = "update prospectos set estaveripros='NOVERIFICADO' where idprospecto=:iddetpros", nativeQuery = true)
    void Actualizarpnoveri(String iddetpros);

    /**
     * Recomputes the age bucket for every row. fecpros today gives DIA, within the last 7 days
     * CALIENTE, within 30 days TIBIO, otherwise FRIO. Branches are tested in order, so today's
     * rows get DIA, and a row from 10 days ago gets TIBIO. A null fecpros fails every comparison
     * and lands in FRIO.
     */
    @Modifying
    @Transactional
    @Query(value = "update prospectos set estatiempros=case when fecpros=curdate() then 'DIA' when fecpros>=date_sub(curdate(),interval 7 day) then 'CALIENTE' when fecpros>=date_sub(curdate(),interval 30 day) then 'TIBIO' else 'FRIO' end", nativeQuery = true)
    void Actualizarestadotiempo();

    /**
     * Returns to the unassigned pool every assignment dated before today that was never verified,
     * clearing its user and date. Verified prospects keep their assignment.
     */
    @Modifying
    @Transactional
    @Query(value = "update prospectos set estaasigpros='NOASIGNADO',fkidusuario=null,fecasigpros=null where estaasigpros='ASIGNADO' and estaveripros='NOVERIFICADO' and fecasigpros<curdate()", nativeQuery = true)
    void Actualizarnoasignado();

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and fecasigpros=curdate()", nativeQuery = true)
    int cantclienteasignado(String usu);

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and fecasigpros=curdate() and estaveripros='VERIFICADO'", nativeQuery = true)
    int cantclienteverificado(String usu);

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and fecasigpros=curdate() and estaveripros='NOVERIFICADO'", nativeQuery = true)
    int cantclientenoverificado(String usu);

    /**
     * Counts today's MATRICULA enrollments of the user from matriculas, not prospects, for the
     * same daily dashboard.
     */
    @Query(value = "select count(*) from matriculas where fkidusuario=:usu and fecmat=curdate() and estamat='MATRICULA'", nativeQuery = true)
    int cantclientematriculado(String usu);

    /**
     * Overwrites descpros rather than appending: nom "Asesor" with desc "llamar" stores "Asesor:
     * llamar".
     */
    @Modifying
    @Transactional
    @Query(value = "update prospectos set descpros=concat(:nom,': ',:desc) where idprospecto=:idpro", nativeQuery = true)
    void actualizardesc(String desc, String idpro, String nom);

    @Query(value = COLS + "where fkidusuario=:idus and estaasigpros='ASIGNADO' order by fecasigpros desc", nativeQuery = true)
    List<Map<String, Object>> getClienteAsig(String idus);

    @Modifying
    @Transactional
    @Query(value = "delete from prospectos where idprospecto=:idpros", nativeQuery = true)
    void eliminarprospecto(String idpros);

    /**
     * ifnull(apepros,'') is needed because concat returns null when any argument is null, which
     * would stop prospects without a surname from ever matching.
     */
    @Query(value = COLS + "where fkidusuario=:usu and estaveripros=:condi and (upper(concat(nompros,' ',ifnull(apepros,''))) like concat('%',upper(:bus),'%') or celpros like concat('%',:bus,'%')) order by fecasigpros desc",
            countQuery = "select count(*) from prospectos where fkidusuario=:usu and estaveripros=:condi and (upper(concat(nompros,' ',ifnull(apepros,''))) like concat('%',upper(:bus),'%') or celpros like concat('%',:bus,'%'))", nativeQuery = true)
    Page<Map<String, String>> getProspectoasesorall(String usu, String condi, String bus, Pageable pageable);

    @Query(value = "select distinct fecasigpros fecha from prospectos where fecasigpros is not null order by fecasigpros desc", nativeQuery = true)
    List<Map<String, String>> getfechaasignada();

    /**
     * In MySQL the comparison inside sum evaluates to 1 or 0, so verificado counts VERIFICADO rows
     * per user on that date.
     */
    @Query(value = "select u.id idusu,concat(p.nomper,' ',p.apeper) nomusu,count(*) cantidad,sum(pr.estaveripros='VERIFICADO') verificado from prospectos pr inner join users u on pr.fkidusuario=u.id inner join personas p on u.fkidpersona=p.idpersona where pr.fecasigpros=:fecha group by u.id,nomusu", nativeQuery = true)
    List<Map<String, String>> getprospectofecha(String fecha);

    @Query(value = COLS + "where fkidusuario=:usu and fecasigpros=:fecha and (upper(concat(nompros,' ',ifnull(apepros,''))) like concat('%',upper(:bus),'%') or celpros like concat('%',:bus,'%'))", nativeQuery = true)
    List<Map<String, String>> getprospectodetalle(String usu, String fecha, String bus);

    /**
     * Undoes one user's assignments for a given date and base, but only those still NOVERIFICADO.
     */
    @Modifying
    @Transactional
    @Query(value = "update prospectos set estaasigpros='NOASIGNADO',fkidusuario=null,fecasigpros=null where fkidusuario=:usu and fecasigpros=:fecha and basepros=:base and estaveripros='NOVERIFICADO'", nativeQuery = true)
    void quitarasignacion(String usu, String fecha, String base);

    /**
     * Per-day count and amount of the user's MATRICULA enrollments in the current month and year.
     */
    @Query(value = "select fecmat fecha,count(*) cantidad,sum(montomat) monto from matriculas where fkidusuario=:idusu and estamat='MATRICULA' and year(fecmat)=year(curdate()) and month(fecmat)=month(curdate()) group by fecmat", nativeQuery = true)
    List<Map<String, String>> getventa(String idusu);

    @Query(value = "select * from proyecciones where fkidusuario=:idusu order by fecproy desc", nativeQuery = true)
    List<Map<String, String>> getproyecciones(String idusu);

    @Query(value = COLS + "where basepros='ALTERNA' and (upper(concat(nompros,' ',ifnull(apepros,''))) like concat('%',upper(:bus),'%') or celpros like concat('%',:bus,'%')) order by fecpros desc",
            countQuery = "select count(*) from prospectos where basepros='ALTERNA' and (upper(concat(nompros,' ',ifnull(apepros,''))) like concat('%',upper(:bus),'%') or celpros like concat('%',:bus,'%'))", nativeQuery = true)
    Page<Map<String, Object>> getProspectoalterna(String bus, Pageable pageable);

    @Query(value = "select c.nomcate,sum(e.montegre) monto from egresos e inner join categorias c on e.fkidcategoria=c.idcategoria where e.estaegre='ACTIVO' group by c.nomcate", nativeQuery = true)
    List<Map<String, String>> getegreso();

    @Query(value = "select b.nomban,sum(v.montovau) monto from vauchers v inner join bancos b on v.fkidbanco=b.idbanco where v.estavau='ACTIVO' group by b.nomban", nativeQuery = true)
    List<Map<String, String>> getingreso();

    /**
     * ifnull makes the total "0" when no active egresos exist; the sum is returned as a String.
     */
    @Query(value = "select ifnull(sum(montegre),0) from egresos where estaegre='ACTIVO'", nativeQuery = true)
    String getegresonly();

    @Query(value = "select ifnull(sum(montovau),0) from vauchers where estavau='ACTIVO'", nativeQuery = true)
    String getingresonly();

    /**
     * between includes both dates; the result is "0" when nothing falls in range.
     */
    @Query(value = "select ifnull(sum(montegre),0) from egresos where estaegre='ACTIVO' and fecegre between :des and :has", nativeQuery = true)
    String getegresofec(String des, String has);

    @Query(value = "select ifnull(sum(montovau),0) from vauchers where estavau='ACTIVO' and fecvau between :des and :has", nativeQuery = true)
    String getingresofec(String des, String has);

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and fecasigpros=:fec", nativeQuery = true)
    int cantasigusu(String usu, String fec);

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and fecasigpros=:fec and estaveripros='VERIFICADO'", nativeQuery = true)
    int cantasigverusu(String usu, String fec);

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and fecasigpros=:fec and estaveripros='NOVERIFICADO'", nativeQuery = true)
    int cantasignoverusu(String usu, String fec);

    /**
     * Same counts as cantasigusu and its pair, but across all assignment dates.
     */
    @Query(value = "select count(*) from prospectos where fkidusuario=:usu", nativeQuery = true)
    int cantasigususinfec(String usu);

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and estaveripros='VERIFICADO'", nativeQuery = true)
    int cantasigverususinfec(String usu);

    @Query(value = "select count(*) from prospectos where fkidusuario=:usu and estaveripros='NOVERIFICADO'", nativeQuery = true)
    int cantasignoverususinfec(String usu);

    /**
     * Projections dated in the current month and year, joined to the user's name.
     */
    @Query(value = "select u.id idusu,concat(p.nomper,' ',p.apeper) nomusu,pr.monproy,pr.porcproy,pr.fecproy from proyecciones pr inner join users u on pr.fkidusuario=u.id inner join personas p on u.fkidpersona=p.idpersona where year(pr.fecproy)=year(curdate()) and month(pr.fecproy)=month(curdate())", nativeQuery = true)
    List<Map<String, String>> getproyecciongeneral();

    /**
     * Returns today, the first of this month (today formatted with the day forced to 01) and
     * last_day of this month.
     */
    @Query(value = "select curdate() fecha,date_format(curdate(),'%Y-%m-01') primerdia,last_day(curdate()) ultimodia", nativeQuery = true)
    Map<String, String> getfechas();

    /**
     * Moves to base ALTERNA the unassigned, unverified prospects whose fecpros is more than 30
     * days before today.
     */
    @Modifying
    @Transactional
    @Query(value = "update prospectos set basepros='ALTERNA' where estaasigpros='NOASIGNADO' and estaveripros='NOVERIFICADO' and fecpros<date_sub(curdate(),interval 30 day)", nativeQuery = true)
    void cambiarbase();

    /**
     * Inserts a prospect already assigned to :idase with today's assignment date, bucket DIA,
     * NOVERIFICADO and base DIRECTA. fecpros comes from :fec.
     */
    @Modifying
    @Transactional
    @Query(value = "insert into prospectos(fkidusuario,nompros,apepros,correopros,celpros,fecpros,fecasigpros,estatiempros,estaasigpros,estaveripros,basepros) values(:idase,:nom,:ape,:email,:tele,:fec,curdate(),'DIA','ASIGNADO','NOVERIFICADO','DIRECTA')", nativeQuery = true)
    void guardarbaseasesor(String idase, String nom, String ape, String email, String tele, String fec);

    /**
     * Per user and per fecpros day, counts DIRECTA prospects in the given month and year.
     */
    @Query(value = "select concat(p.nomper,' ',p.apeper) nomper,pr.fecpros fecha,count(*) cantidad from prospectos pr inner join users u on pr.fkidusuario=u.id inner join personas p on u.fkidpersona=p.idpersona where pr.basepros='DIRECTA' and month(pr.fecpros)=:mes and year(pr.fecpros)=:anio group by u.id,pr.fecpros order by nomper,pr.fecpros", nativeQuery = true)
    List<Map<String, Object>> getProspectousuariofec(int mes, int anio);

    /**
     * Both range ends are inclusive, and only DIRECTA prospects are returned.
     */
    @Query(value = COLS + "where basepros='DIRECTA' and fecpros between :desde and :hasta order by fecpros desc", nativeQuery = true)
    List<Map<String, Object>> getProspectodirecta(String desde, String hasta);
}
