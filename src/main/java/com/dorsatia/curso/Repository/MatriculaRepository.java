/*
 * Native SQL over enrollments (matriculas) and the rows tied to them: course or package detail
 * lines, vouchers, receipts, certificate and terms tokens, and per-user sales summaries. The
 * string constants are glued into the query annotations, so editing one fragment changes every
 * query built from it. Reads return column maps, pages or entities. Writes are @Modifying updates
 * or stored-procedure calls, each in its own @Transactional. Paged queries pair a select with a
 * countQuery that must keep the same where conditions.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.MatriculaEntity;
import java.util.Date;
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
public interface MatriculaRepository extends JpaRepository<MatriculaEntity, Integer> {

    /**
     * Join fragment starting with "from": each enrollment is inner-joined to its student and that
     * student's persona, so enrollments lacking either row drop out of every query using it.
     * Callers append "where" right after it, so the trailing space is what separates them.
     */
    String ALUMNO = " from matriculas m inner join alumnos a on m.fkidalumno=a.idalumno inner join personas p on a.fkidpersona=p.idpersona ";
    /**
     * Client joins are left joins, so enrollments with no client, or with a client that is only a
     * person or only a company, still appear. pc aliases the client's persona so it doesn't clash
     * with the student's p.
     */
    String CLIENTE = " left join clientes c on m.fkidcliente=c.idcliente left join personas pc on c.fkidpersona=pc.idpersona left join empresas e on c.fkidempresa=e.idempresa ";
    /**
     * Detail lines of enrollment :mat that point directly at a course. A null regcurdmat becomes
     * 'NO', and a null tipomatdmat falls back to the enrollment's estatipomat. The text ends
     * inside the where clause so callers can append "and ..." filters.
     */
    String DETCURSO = "select dm.iddetallematricula,c.idcurso,c.nomcur,c.codcur,c.precrcur,dm.estadetmat,if(dm.regcurdmat is null,'NO',dm.regcurdmat) regcurdmat,if(dm.tipomatdmat is null,m.estatipomat,dm.tipomatdmat) tipomatdmat,m.grupomat,m.estatipomat,dm.estamoodledetmat from detallematriculas dm inner join matriculas m on dm.fkidmatricula=m.idmatricula inner join cursos c on dm.fkidcurso=c.idcurso where dm.fkidmatricula=:mat";
    /**
     * Package variant: each package detail line is expanded through detallepaquetes into one row
     * per course in the package. A package of 3 courses yields 3 rows sharing one
     * iddetallematricula. A null regcurdmat falls back to the package's regpaq instead of 'NO'.
     */
    String DETPAQUETE = "select dm.iddetallematricula,c.idcurso,c.nomcur,c.codcur,c.precrcur,pq.nompaq,dm.estadetmat,if(dm.regcurdmat is null,dp.regpaq,dm.regcurdmat) regcurdmat,if(dm.tipomatdmat is null,m.estatipomat,dm.tipomatdmat) tipomatdmat,m.grupomat,m.estatipomat,dm.estamoodledetmat from detallematriculas dm inner join matriculas m on dm.fkidmatricula=m.idmatricula inner join paquetes pq on dm.fkidpaquete=pq.idpaquete inner join detallepaquetes dp on dp.fkidpaquete=pq.idpaquete inner join cursos c on dp.fkidcurso=c.idcurso where dm.fkidmatricula=:mat";
    /**
     * Enrollment list limited to estamat='MATRICULA'. :bus must occur in the student's full name
     * (case-insensitive), the DNI or the enrollment number. The text ends open so callers append
     * "and" filters and an order by. The left join to users keeps enrollments that have no user.
     */
    String VENTA = "select m.idmatricula,m.fecmat,m.horamat,m.nummat,m.montomat,m.descumat,m.descmat,m.estamat,m.estatipomat,m.estatipocert,m.emicompr,m.estamoodlemat,m.estacorreomat,m.fkidaulavirtual,m.fkidusuario,concat(p.nomper,' ',p.apeper) alumno,p.dniper,getcliente(m.fkidcliente) nomcli,u.username nomusu" + ALUMNO + " left join users u on m.fkidusuario=u.id where m.estamat='MATRICULA' and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%') or m.nummat like concat('%',:bus,'%'))";
    /**
     * Count counterpart of VENTA. It has no users join, so any filter added to VENTA must be
     * mirrored here or page totals drift.
     */
    String VENTACOUNT = "select count(*)" + ALUMNO + " where m.estamat='MATRICULA' and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%') or m.nummat like concat('%',:bus,'%'))";

    /**
     * Aliases the columns as username/password/firstname/lastname/email for one virtual classroom.
     * between includes both end dates.
     */
    @Query(value = "select m.idmatricula,m.usernamemat username,m.passwordmat password,p.nomper firstname,p.apeper lastname,p.correoper email" + ALUMNO + "where m.fkidaulavirtual=:idau and m.fecmat between :fecdes and :fechas and m.estamat='MATRICULA'", nativeQuery = true)
    List<Map<String, Object>> getMatriculareport(String idau, String fecdes, String fechas);

    /**
     * Left joins to both cursos and paquetes, with if() picking the course code or package name,
     * so course and package lines come back in one row shape filtered by :esta.
     */
    @Query(value = "select if(dm.estadetmat='CURSO',c.codcur,pq.nompaq) curpaq,if(dm.estadetmat='CURSO',dm.fkidcurso,dm.fkidpaquete) idcurpaq,dm.tipomatdmat,dm.regcurdmat,m.estatipomat,m.grupomat from detallematriculas dm inner join matriculas m on dm.fkidmatricula=m.idmatricula left join cursos c on dm.fkidcurso=c.idcurso left join paquetes pq on dm.fkidpaquete=pq.idpaquete where dm.fkidmatricula=:idmat and dm.estadetmat=:esta", nativeQuery = true)
    List<Map<String, Object>> getDetallematreport(String idmat, String esta);

    /**
     * Returns one row per distinct estadetmat of the enrollment; each value is a valid :esta for
     * getDetallematreport.
     */
    @Query(value = "select distinct estadetmat from detallematriculas where fkidmatricula=:idmat", nativeQuery = true)
    List<Map<String, Object>> getPaqueteoCurso(String idmat);

    @Query(value = "select c.idcurso,c.codcur,c.nomcur,dp.regpaq from detallepaquetes dp inner join cursos c on dp.fkidcurso=c.idcurso where dp.fkidpaquete=:idpaq", nativeQuery = true)
    List<Map<String, Object>> getCursoPaquete(String idpaq);

    /**
     * Rows come from the stored procedure pv_venta, so the map keys are whatever columns its
     * result set has.
     */
    @Query(value = "call pv_venta(:idusu,:feci,:fecf,:ev)", nativeQuery = true)
    List<Map<String, Object>> getVenta(String idusu, String feci, String fecf, String ev);

    @Query(value = "call pv_venta(:idusu,:feci,:fecf,:ev)", nativeQuery = true)
    List<Map<String, Object>> getVentaMonto(String idusu, String feci, String fecf, String ev);

    @Query(value = "select * from tipocomprobantes", nativeQuery = true)
    List<Map<String, Object>> getTipocomprobante();

    /**
     * The company filter sits in the left-join condition, not in where, so a receipt type with no
     * receipts for that company still returns one row with numero 1. Example: a highest num of 41
     * gives 42.
     */
    @Query(value = "select t.idtipocomprobante,t.nomtipcom,t.serietipcom serie,ifnull(max(c.num),0)+1 numero from tipocomprobantes t left join comprobantes c on c.fkidtipocomprobante=t.idtipocomprobante and c.fkidcompania=:idcom where t.idtipocomprobante=:tipcom group by t.idtipocomprobante", nativeQuery = true)
    List<Map<String, Object>> getNumero(String tipcom, String idcom);

    @Transactional
    @Query(value = "call p_verificar(:mat,:tip,:num,:ev,:idco,:idcompa)", nativeQuery = true)
    List<Map<String, String>> verificar(String mat, String tip, String num, String ev, String idco, String idcompa);

    @Query(value = "select * from v_venta where idmatricula=:mat", nativeQuery = true)
    List<Map<String, Object>> getventa(String mat);

    /**
     * Billing lines: for packages the code column is the package id and the price is precpaq.
     * Lines whose regcurdmat is null or 'NO' are kept; any other value is excluded.
     */
    @Query(value = "select dm.iddetallematricula,dm.estadetmat,if(dm.estadetmat='CURSO',c.codcur,pq.idpaquete) codigo,if(dm.estadetmat='CURSO',c.nomcur,pq.nompaq) descripcion,if(dm.estadetmat='CURSO',c.precrcur,pq.precpaq) precio from detallematriculas dm left join cursos c on dm.fkidcurso=c.idcurso left join paquetes pq on dm.fkidpaquete=pq.idpaquete where dm.fkidmatricula=:mat and (dm.regcurdmat is null or dm.regcurdmat='NO')", nativeQuery = true)
    List<Map<String, Object>> getdetventa(String mat);

    /**
     * The countQuery carries the same :usu filter as the select so the page total counts only that
     * user's enrollments.
     */
    @Query(value = VENTA + " and m.fkidusuario=:usu order by m.idmatricula desc", countQuery = VENTACOUNT + " and m.fkidusuario=:usu", nativeQuery = true)
    Page<Map<String, String>> getmymatricula(String usu, String bus, Pageable pageable);

    @Modifying
    @Transactional
    @Query(value = "update matriculas set estatipomat=:tipo where idmatricula=:idmat", nativeQuery = true)
    void actualizartipomat(String idmat, String tipo);

    @Modifying
    @Transactional
    @Query(value = "insert into datajsons(numero,datjson,respoapi) values(:num,:data,:resp)", nativeQuery = true)
    void insertjson(String num, String data, String resp);

    @Query(value = "select * from datajsons", nativeQuery = true)
    List<Map<String, Object>> getdatajson();

    /**
     * Pre-enrollments are every row whose estamat is not MATRICULA. They are searched by student
     * name or DNI, newest first.
     */
    @Query(value = "select m.idmatricula,m.fecmat,m.horamat,m.montomat,m.estamat,concat(p.nomper,' ',p.apeper) alumno,p.dniper" + ALUMNO + "where m.estamat<>'MATRICULA' and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%')) order by m.idmatricula desc",
            countQuery = "select count(*)" + ALUMNO + "where m.estamat<>'MATRICULA' and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%'))", nativeQuery = true)
    Page<Map<String, String>> getPrematricula(String bus, Pageable pageable);

    @Query(value = DETCURSO, nativeQuery = true)
    List<Map<String, Object>> getCursomatriculado(String mat);

    @Query(value = DETPAQUETE, nativeQuery = true)
    List<Map<String, Object>> getPaquetematriculado(String mat);

    /**
     * Null is accepted explicitly because in SQL "null <> 'NO'" is not true, so a bare <> test
     * would drop lines with no Moodle state.
     */
    @Query(value = DETCURSO + " and (dm.estamoodledetmat is null or dm.estamoodledetmat<>'NO')", nativeQuery = true)
    List<Map<String, Object>> getCursomatriculadoopti(String mat);

    /**
     * Same null handling as getCursomatriculadoopti, applied to the per-course rows of package
     * lines.
     */
    @Query(value = DETPAQUETE + " and (dm.estamoodledetmat is null or dm.estamoodledetmat<>'NO')", nativeQuery = true)
    List<Map<String, Object>> getPaquetematriculadoopti(String mat);

    /**
     * Returns every enrollment column plus the student's contact fields and the client name and
     * type from the database functions getcliente and gettipo.
     */
    @Query(value = "select m.*,p.dniper,p.nomper,p.apeper,p.celper,p.correoper,getcliente(m.fkidcliente) nomcli,gettipo(m.fkidcliente) tipocli" + ALUMNO + "where m.idmatricula=:mat", nativeQuery = true)
    Map<String, Object> getMatricula(String mat);

    /**
     * Searches active courses by name only, not code, with short keys id/cod/nom/precio unlike
     * CursoRepository's search.
     */
    @Query(value = "select idcurso id,codcur cod,nomcur nom,precrcur precio from cursos where estacur='ACTIVO' and upper(nomcur) like concat('%',upper(:nom),'%')", nativeQuery = true)
    List<Map<String, Object>> getCurso(String nom);

    @Query(value = "select idpaquete id,nompaq nom,precpaq precio,f_cursopaquete(idpaquete) cursos from paquetes where estapaq='ACTIVO' and upper(nompaq) like concat('%',upper(:nom),'%')", nativeQuery = true)
    List<Map<String, Object>> getPaquete(String nom);

    /**
     * Overwrites four columns in one statement; emicompr takes the value of :bandes.
     */
    @Modifying
    @Transactional
    @Query(value = "update matriculas set estatipomat=:tipo,descmat=:des,montomat=:monto,emicompr=:bandes where idmatricula=:idmat", nativeQuery = true)
    void actualizarmatricula(String idmat, String tipo, String des, String monto, String bandes);

    @Query(value = "select v.idvaucher,v.nomvau,v.numope,v.montovau,v.fecvau,b.nomban,m.idmatricula from vauchers v inner join bancos b on v.fkidbanco=b.idbanco inner join matriculas m on v.fkidmatricula=m.idmatricula order by v.idvaucher desc", nativeQuery = true)
    List<Map<String, String>> getPagos();

    /**
     * between makes both dates inclusive.
     */
    @Query(value = "select v.idvaucher,v.nomvau,v.numope,v.montovau,v.fecvau,b.nomban,m.idmatricula from vauchers v inner join bancos b on v.fkidbanco=b.idbanco inner join matriculas m on v.fkidmatricula=m.idmatricula where v.fecvau between :fecdes and :fechas order by v.idvaucher desc", nativeQuery = true)
    List<Map<String, String>> getPagofecha(String fecdes, String fechas);

    /**
     * enlace is built as enlcertoken + '/' + tokencertoken.
     */
    @Query(value = "select t.idcertoken,c.idcertificado,t.tokencertoken,t.enlcertoken,concat(t.enlcertoken,'/',t.tokencertoken) enlace,t.extimecertoken,c.estaenvcert from certificados c inner join certificadotokens t on t.fkidcertificado=c.idcertificado where c.fkidmatricula=:idmat", nativeQuery = true)
    List<Map<String, String>> getenlace(String idmat);

    @Modifying
    @Transactional
    @Query(value = "call p_rediplomadofisico(:idmat,:mon,:extime,:token,:enlace,:idban,:num,:nom,:des)", nativeQuery = true)
    void rediplomadofisico(String idmat, String mon, Date extime, String token, String enlace, String idban, String num, String nom, String des);

    /**
     * Newest receipt that is not ANULADO; the Optional is empty when the enrollment has none.
     */
    @Query(value = "select idcomprobante from comprobantes where fkidmatricula=:idmat and estacomp<>'ANULADO' order by idcomprobante desc limit 1", nativeQuery = true)
    Optional<Integer> getidcomprobante(String idmat);

    @Transactional
    @Query(value = "call p_generarcomprobante(:idcompa,:mat,:tip,:num)", nativeQuery = true)
    List<Map<String, String>> generarcomprobante(String idcompa, String mat, String tip, String num);

    @Modifying
    @Transactional
    @Query(value = "update matriculas set fkidusuario=:usu where idmatricula=:idmat", nativeQuery = true)
    void editarmatusu(String usu, String idmat);

    @Modifying
    @Transactional
    @Query(value = "call p_editarmatcli(:cli,:per,:idmat)", nativeQuery = true)
    void editarmatcli(String cli, String per, String idmat);

    /**
     * The inner join to terminocondiciontokens returns nothing when the enrollment has no token.
     * limit 1 has no order by, so with several tokens any one may supply the link.
     * infoclientesinterm is the same read without the token join.
     */
    @Query(value = "select p.nomper,p.apeper,p.correoper,p.dniper,m.usernamemat,m.passwordmat,concat(t.enltctoken,'/',t.tokentctoken) enlace" + ALUMNO + "inner join terminocondiciontokens t on t.fkidmatricula=m.idmatricula where m.idmatricula=:idmat limit 1", nativeQuery = true)
    Map<String, String> infocliente(String idmat);

    @Query(value = "select p.nomper,p.apeper,p.correoper,p.dniper" + ALUMNO + "where m.idmatricula=:idmat", nativeQuery = true)
    Map<String, String> infoclientesinterm(String idmat);

    @Query(value = "select montomat from matriculas where idmatricula=:idmat", nativeQuery = true)
    String getmontomat(String idmat);

    /**
     * Sums only ACTIVO vouchers and yields 0 when none exist. Compared with getmontomat it gives
     * the balance: montomat 500 with vouchers of 200 and 150 leaves 150 unpaid.
     */
    @Query(value = "select ifnull(sum(montovau),0) from vauchers where fkidmatricula=:idmat and estavau='ACTIVO'", nativeQuery = true)
    String getmontodet(String idmat);

    /**
     * The same query as getMatriculaventa(bus, pageable), with only the element type differing.
     */
    @Query(value = VENTA + " order by m.idmatricula desc", countQuery = VENTACOUNT, nativeQuery = true)
    Page<Map<String, String>> getmatriculaall(String bus, Pageable pageable);

    /**
     * The inner joins to users and personas mean only users with at least one matching enrollment
     * in that month appear.
     */
    @Query(value = "select u.id idusu,concat(pu.nomper,' ',pu.apeper) nomper,count(m.idmatricula) cantidad,ifnull(sum(m.montomat),0) monto from matriculas m inner join users u on m.fkidusuario=u.id inner join personas pu on u.fkidpersona=pu.idpersona where m.estamat='MATRICULA' and month(m.fecmat)=:mes and year(m.fecmat)=:anio group by u.id,nomper", nativeQuery = true)
    List<Map<String, Object>> getVentaUserFec(int mes, int anio);

    /**
     * week(fecmat,1) numbers weeks from Monday within the year, not the month. A month's rows
     * therefore carry year-based week numbers, and a week that straddles two months is split
     * between them.
     */
    @Query(value = "select u.id idusu,concat(pu.nomper,' ',pu.apeper) nomper,week(m.fecmat,1) semana,count(m.idmatricula) cantidad,ifnull(sum(m.montomat),0) monto from matriculas m inner join users u on m.fkidusuario=u.id inner join personas pu on u.fkidpersona=pu.idpersona where m.estamat='MATRICULA' and month(m.fecmat)=:mes and year(m.fecmat)=:anio group by u.id,nomper,semana", nativeQuery = true)
    List<Map<String, Object>> getVentaUsersemana(int mes, int anio);

    @Query(value = "select * from terminocondiciontokens where fkidmatricula=:idmat", nativeQuery = true)
    List<Map<String, Object>> gettokens(String idmat);

    @Modifying
    @Transactional
    @Query(value = "delete from terminocondiciontokens where idterminocondiciontoken=:idtertoken", nativeQuery = true)
    void eliminartoken(int idtertoken);

    @Transactional
    @Query(value = "call p_actualizardetmat(:tipo,:idmat,:cp,:reg,:tipomat,:tipodoc)", nativeQuery = true)
    List<Map<String, String>> actualizardetmat(String tipo, String idmat, String cp, String reg, String tipomat, String tipodoc);

    @Query(value = "select m.idmatricula,m.fkidaulavirtual,m.usernamemat username,m.passwordmat password,p.nomper firstname,p.apeper lastname,p.correoper email" + ALUMNO + "where m.idmatricula=:idmat", nativeQuery = true)
    List<Map<String, Object>> getMatfMoodle(String idmat);

    @Query(value = "select m.*" + ALUMNO + "where m.idmatricula=:idmat", nativeQuery = true)
    List<Map<String, Object>> getMatriculaCertificado(String idmat);

    /**
     * :condi 'Pendiente' selects estaemimat 'NO'; any other value selects 'SI'.
     */
    @Query(value = "select m.idmatricula,m.fecmat,m.estaemimat,m.estatipocert,concat(p.nomper,' ',p.apeper) alumno,p.dniper" + ALUMNO + "where m.estamat='MATRICULA' and m.estaemimat=if(:condi='Pendiente','NO','SI') and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%')) order by m.idmatricula desc",
            countQuery = "select count(*)" + ALUMNO + "where m.estamat='MATRICULA' and m.estaemimat=if(:condi='Pendiente','NO','SI') and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%'))", nativeQuery = true)
    Page<Map<String, Object>> getMatcertificadoporemitir(String bus, String condi, Pageable pageable);

    /**
     * Unlike getMatcertificadoporemitir this does not require estamat='MATRICULA'.
     */
    @Query(value = "select m.idmatricula,m.fecmat,m.estaemimat,m.estatipocert,concat(p.nomper,' ',p.apeper) alumno,p.dniper" + ALUMNO + "where m.estaemimat='SI' and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%')) order by m.idmatricula desc",
            countQuery = "select count(*)" + ALUMNO + "where m.estaemimat='SI' and (upper(concat(p.nomper,' ',p.apeper)) like concat('%',upper(:bus),'%') or p.dniper like concat('%',:bus,'%'))", nativeQuery = true)
    Page<Map<String, Object>> getMatcertificadoemitidos(String bus, Pageable pageable);

    /**
     * fecmat must equal :fec exactly, and only not-yet-emitted MATRICULA rows are returned.
     */
    @Query(value = "select idmatricula,fecmat from matriculas where estamat='MATRICULA' and estaemimat='NO' and fecmat=:fec", nativeQuery = true)
    List<Map<String, Object>> getMatriculafecha(String fec);

    @Query(value = VENTA + " order by m.idmatricula desc", countQuery = VENTACOUNT, nativeQuery = true)
    Page<Map<String, Object>> getMatriculaventa(String bus, Pageable pageable);

    /**
     * Overload of getMatriculaventa restricted to enrollments of user :usu, with the same filter
     * in the countQuery.
     */
    @Query(value = VENTA + " and m.fkidusuario=:usu order by m.idmatricula desc", countQuery = VENTACOUNT + " and m.fkidusuario=:usu", nativeQuery = true)
    Page<Map<String, Object>> getMatriculaventa(String usu, String bus, Pageable pageable);

    @Modifying
    @Transactional
    @Query(value = "update matriculas set estaemimat='SI' where idmatricula=:idmat", nativeQuery = true)
    void actualzarestadoemision(int idmat);

    /**
     * Returns 1 when a terms token with this uuid exists, else 0.
     */
    @Query(value = "select exists(select * from terminocondiciontokens where tokentctoken=:uuid)", nativeQuery = true)
    int existematricula(String uuid);

    /**
     * Exposes fkidmatricula under the key idmatricula together with the token's acceptance flag.
     */
    @Query(value = "select fkidmatricula idmatricula,aceptctoken from terminocondiciontokens where tokentctoken=:uuid", nativeQuery = true)
    Map<String, Object> getmatricula(String uuid);

    @Query(value = "select dm.iddetallematricula,dm.estadetmat,if(dm.estadetmat='CURSO',c.nomcur,pq.nompaq) curpaq,if(dm.estadetmat='CURSO',dm.fkidcurso,dm.fkidpaquete) idcurpaq,dm.regcurdmat,dm.tipomatdmat,dm.tipodocdetmat,dm.estamoodledetmat from detallematriculas dm left join cursos c on dm.fkidcurso=c.idcurso left join paquetes pq on dm.fkidpaquete=pq.idpaquete where dm.fkidmatricula=:idmat", nativeQuery = true)
    List<Map<String, Object>> getMatriculaeditar(int idmat);

    @Modifying
    @Transactional
    @Query(value = "update matriculas set estacorreomat=:estado where idmatricula=:id", nativeQuery = true)
    void actualizarEstadoEnvioCorreo(Integer id, String estado);

    @Query(value = "select idmatricula from matriculas where estamat='PROCESO'", nativeQuery = true)
    List<Map<String, Object>> getlistaprematricula();

    /**
     * Conditional transition from PROCESO to MATRICULA. The returned count is 1 when this call
     * changed the row and 0 when the id is missing or already in another state. This lets ids
     * listed by getlistaprematricula be processed without double transitions.
     */
    @Modifying
    @Transactional
    @Query(value = "update matriculas set estamat='MATRICULA' where idmatricula=:id and estamat='PROCESO'", nativeQuery = true)
    int actualizarEstadoSiCoincide(Integer id);

    @Query(value = "select * from matriculas where fkidcliente=:idcliente order by idmatricula desc", nativeQuery = true)
    List<MatriculaEntity> buscarporcliente(int idcliente);

    /**
     * Takes the enrollment's newest certificate only. All joins are inner, so a missing encargado
     * or district chain yields no row.
     */
    @Query(value = "select e.dnienc,e.nomenc,e.apeenc,e.celenc,d.nom_dist,pr.nom_prov,dp.nom_dep from certificados c inner join encargados e on c.fkidencargado=e.idencargado inner join distritos d on c.fkiddistrito=d.iddistrito inner join provincias pr on d.fk_ididprovincia=pr.idprovincia inner join departamentos dp on pr.fk_iddepartamento=dp.iddepartamento where c.fkidmatricula=:mat order by c.idcertificado desc limit 1", nativeQuery = true)
    Map<String, Object> getInfoSobre(String mat);

    @Transactional
    @Query(value = "call p_prematricula(:aula,:ses,:tip,:descu,:band,:fec,:hora,:emico,:tipocert,:token,:extime,:enlace,:codi)", nativeQuery = true)
    List<Map<String, String>> prematricula(String aula, String ses, String tip, String descu, String band, String fec, String hora, String emico, String tipocert, String token, Date extime, String enlace, String codi);

    /**
     * Matches :bus against the client's document, the client name from getcliente (compared under
     * utf8mb4_unicode_ci) or the student's DNI. Results are ordered by client document so one
     * client's enrollments sit together, and no row limit is applied.
     */
    @Query(value = "select m.idmatricula,m.fkidcliente,m.fecmat,m.nummat,m.montomat,m.estamat,gettipo(m.fkidcliente) tipocli,ifnull(pc.dniper,e.rucemp) dnicli,getcliente(m.fkidcliente) nomcli,ifnull(pc.celper,e.celemp) cel,ifnull(pc.correoper,e.correoemp) cor,concat(p.nomper,' ',p.apeper) alumno,p.dniper" + ALUMNO + CLIENTE + "where ifnull(pc.dniper,e.rucemp) like concat('%',:bus,'%') or upper(getcliente(m.fkidcliente)) like concat('%',upper(:bus),'%') collate utf8mb4_unicode_ci or p.dniper like concat('%',:bus,'%') order by dnicli,m.idmatricula desc", nativeQuery = true)
    List<Map<String, Object>> getMatriculasByDniONombre(String bus);

    /**
     * Equality with today plus 7 days selects only enrollments expiring exactly one week ahead.
     */
    @Query(value = "select * from matriculas where estamat='MATRICULA' and fecvenmat=date_add(curdate(),interval 7 day)", nativeQuery = true)
    List<MatriculaEntity> getMatriculaVen();

    /**
     * Enrollments already past fecvenmat that still have estamoodlemat 'SI'.
     */
    @Query(value = "select * from matriculas where estamat='MATRICULA' and fecvenmat<curdate() and estamoodlemat='SI'", nativeQuery = true)
    List<MatriculaEntity> getMatriculaAcceso();
}
