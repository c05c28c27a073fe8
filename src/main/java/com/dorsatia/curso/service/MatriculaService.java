/*
 * Declares matricula operations: pre-enrolment, enrolment and detail lookups, certificate emission
 * queues, sales and payment reports, comprobante numbering and generation, token handling, and
 * reassignment to a client or user. Ids are mostly Strings, while eliminartoken, getMatriculaID,
 * getMatriculaeditar, actualzarestadoemision and getHistorialMatricula take an int. Paged searches
 * take a Pageable and return a Page of maps, and reports return lists of column maps.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.MatriculaEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MatriculaService {

    /**
     * Takes no arguments and returns entities rather than column maps.
     */
    List<MatriculaEntity> getMatriculaFecha();

    /**
     * Thirteen arguments, all Strings except extime. Most share a type, so argument order is not
     * checked by the compiler.
     */
    List<Map<String, String>> prematricula(String aula, String ses, String tip, String descu, String band, String fec, String hora, String emico, String tipocert, String token, Date extime, String enlace, String codi);

    /**
     * Pages matriculas awaiting emission, filtered by a search term and condi; the emitted
     * counterpart below takes only the search term.
     */
    Page<Map<String, Object>> getMatcertificadoporemitir(String bus, String condi, Pageable pageable);

    Page<Map<String, Object>> getMatcertificadoemitidos(String buscarenti, Pageable pageable);

    List<Map<String, Object>> getMatfMoodle(String idmatricula);

    /**
     * Lists the tokens of one idprematricula; eliminartoken then removes a single token by its int
     * id.
     */
    List<Map<String, Object>> gettokens(String idprematricula);

    void eliminartoken(int idtertoken);

    Page<Map<String, String>> getPrematricula(String buscarenti, Pageable pageable);

    /**
     * Report by classroom id and a date range; getDetallematreport narrows to the detail rows of
     * one idmat, filtered by esta.
     */
    List<Map<String, Object>> getMatriculareport(String idau, String fecdes, String fechas);

    List<Map<String, Object>> getDetallematreport(String idmat, String esta);

    List<Map<String, Object>> getPaqueteoCurso(String idmat);

    List<Map<String, Object>> getCursoPaquete(String idpaq);

    /**
     * getVenta and getVentaMonto take the same user, date range and ev filters, so a caller can
     * pair a listing with its amount rows.
     */
    List<Map<String, Object>> getVenta(String idusu, String feci, String fecf, String ev);

    List<Map<String, Object>> getVentaMonto(String idusu, String feci, String fecf, String ev);

    List<Map<String, Object>> getTipocomprobante();

    /**
     * Returns numbering rows for a comprobante type and company id, which feed the tip and num
     * arguments of verificar and generarcomprobante.
     */
    List<Map<String, Object>> getNumero(String tipcom, String idcom);

    /**
     * Takes mat, tip and num first, then ev, idco and idcompa, unlike generarcomprobante, which
     * puts idcompa first.
     */
    List<Map<String, String>> verificar(String mat, String tip, String num, String ev, String idco, String idcompa);

    /**
     * Takes the same company, matricula, type and number arguments as enviarcomprobante, in the
     * same order.
     */
    List<Map<String, String>> generarcomprobante(String idcompa, String mat, String tip, String num);

    List<Map<String, Object>> getventa(String idmatricula);

    List<Map<String, Object>> getdetventa(String idmatricula);

    /**
     * Puts idmat before tipo, as actualizarmatricula does.
     */
    void actualizartipomat(String idmat, String tipo);

    /**
     * Stores a number with data and resp Strings; getdatajson takes no arguments and lists rows.
     */
    void insertJSON(String num, String data, String resp);

    List<Map<String, Object>> getdatajson();

    List<Map<String, Object>> getCursomatriculado(String mat);

    List<Map<String, Object>> getPaquetematriculado(String matricula);

    /**
     * Differs from getmatricula only in letter case, and takes an idmatricula rather than a
     * terms token.
     */
    Map<String, Object> getMatricula(String mat);

    List<Map<String, Object>> getCurso(String nom);

    List<Map<String, Object>> getPaquete(String nom);

    /**
     * Six String arguments with tipo first and idmat second, the reverse of actualizarmatricula's
     * order.
     */
    List<Map<String, String>> actualizardetmat(String tipo, String idmat, String cp, String reg, String tipomat, String tipodoc);

    void actualizarmatricula(String idmat, String tipo, String des, String monto, String bandes);

    List<Map<String, String>> getPagos();

    List<Map<String, String>> getPagofecha(String firstDay, String endDay);

    List<Map<String, String>> getEnlace(String idmat);

    /**
     * extime, the token's expiry, is a Date here, unlike the String arguments of
     * CertificadoTokenService.regcertfisico.
     */
    void rediplomadofisico(String idmat, String mon, Date extime, String token, String enlace, String idban, String num, String nom, String des);

    /**
     * An empty Optional signals that no comprobante id was found for the matricula.
     */
    Optional<Integer> getIdcomprobante(String matricula);

    /**
     * editarmatusu takes the user and editarmatcli takes client and person; both put idmat last.
     */
    void editarmatusu(String usu, String idmat);

    void editarmatcli(String cli, String per, String idmat);

    Map<String, String> infocliente(String idmat);

    /**
     * Both amount getters return a String, so numeric comparisons need parsing first.
     */
    String getmontomat(String idmat);

    String getmontodet(String idmat);

    /**
     * Pages one user's matriculas filtered by bus; getMatriculaall takes only a filtro.
     */
    Page<Map<String, String>> getmyMatricula(String usu, String bus, Pageable pageable);

    Page<Map<String, String>> getMatriculaall(String filtro, Pageable pageable);

    /**
     * Takes month and year as ints, the same pair getVentaUsersemana takes.
     */
    List<Map<String, Object>> getVentaUserFec(int mes, int anio);

    List<Map<String, Object>> getMatriculaCertificado(String idmat);

    List<Map<String, Object>> getMatriculafecha(String fec);

    /**
     * Returns an Optional entity for the int id; save persists an entity.
     */
    Optional<MatriculaEntity> getMatriculaID(int idprematricula);

    void save(MatriculaEntity matriculaEntity);

    Page<Map<String, Object>> getMatriculaventa(String filtro, Pageable pageable);

    /**
     * Overload of getMatriculaventa that adds the user id before the filter.
     */
    Page<Map<String, Object>> getMatriculaventa(String usu, String bus, Pageable pageable);

    void actualzarestadoemision(int matricula);

    /**
     * Returns an int rather than a boolean, for the same uuid key that getmatricula reads.
     */
    int existematricula(String uuid);

    Map<String, Object> getmatricula(String uuid);

    List<Map<String, Object>> getVentaUsersemana(int mes, int anio);

    List<Map<String, Object>> getMatriculaeditar(int idmat);

    void enviarcredencialasincrono(String idmatricula);

    void enviarcomprobante(String idcompa, String mat, String tip, String num);

    List<Map<String, Object>> getlistaprematricula();

    /**
     * Keyed by idcliente rather than a matricula id, and returns entities instead of maps.
     */
    List<MatriculaEntity> getHistorialMatricula(int idcliente);

    Map<String, Object> getInfoSobre(String mat);

    /**
     * Takes one free-text filtro and returns column maps without paging.
     */
    List<Map<String, Object>> getMatriculasByDniONombre(String filtro);
}
