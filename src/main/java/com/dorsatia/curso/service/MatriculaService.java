package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.MatriculaEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface MatriculaService {

    List<MatriculaEntity> getMatriculaFecha();

    /**
     * Thirteen arguments, all Strings except fecha. Most share a type, so argument order is not
     * checked by the compiler.
     */
    List<Map<String, String>> prematricula(String nombre, String apellido, String dni, String celular, String correo, String direccion, String departamento, String provincia, String distrito, String curso, Date fecha, String token, String formapago);

    Page<Map<String, Object>> getMatcertificadoporemitir(String fechainicio, String fechafin, Pageable pageable);

    Page<Map<String, Object>> getMatcertificadoemitidos(String buscarenti, Pageable pageable);

    List<Map<String, Object>> getMatfMoodle(String idmatricula);

    List<Map<String, Object>> gettokens(String idprematricula);

    void eliminartoken(int idprematricula);

    Page<Map<String, String>> getPrematricula(String buscarenti, Pageable pageable);

    List<Map<String, Object>> getMatriculareport(String fechaInicio, String fechaFin, String tipo);

    List<Map<String, Object>> getDetallematreport(String idmatricula, String cursocorto);

    List<Map<String, Object>> getPaqueteoCurso(String dni);

    List<Map<String, Object>> getCursoPaquete(String idcurso);

    List<Map<String, Object>> getVenta(String fechaInicio, String fechaFin, String tipo, String userpass);

    List<Map<String, Object>> getVentaMonto(String desde, String hasta, String tipo, String userpass);

    List<Map<String, Object>> getTipocomprobante();

    List<Map<String, Object>> getNumero(String idtipocomprobante, String serie);

    /**
     * Takes the client's reCAPTCHA response token along with the lookup fields.
     */
    List<Map<String, String>> verificar(String dni, String matricula, String tipocomprobante, String numero, String g_recaptcha_response, String RUC);

    List<Map<String, String>> generarcomprobante(String idmatricula, String serie, String nro, String codoperacion);

    List<Map<String, Object>> getventa(String idmatricula);

    List<Map<String, Object>> getdetventa(String idmatricula);

    void actualizartipomat(String idmatricula, String numero);

    /**
     * The JSON is passed as a plain String.
     */
    void insertJSON(String idmatricula, String json, String fechaemision);

    List<Map<String, Object>> getdatajson();

    List<Map<String, Object>> getCursomatriculado(String iddocente);

    List<Map<String, Object>> getPaquetematriculado(String matricula);

    /**
     * Differs from getmatricula only in letter case, and takes an idcertificado rather than an
     * idmatricula.
     */
    Map<String, Object> getMatricula(String idcertificado);

    List<Map<String, Object>> getCurso(String idestudiante);

    List<Map<String, Object>> getPaquete(String idestudiante);

    /**
     * Six String arguments in a row, so a swapped pair still compiles.
     */
    List<Map<String, String>> actualizardetmat(String idmatricula, String idcursomoodle, String idcurso, String estado, String fechareg, String idprematricula);

    /**
     * Five String arguments in a row, so swapping any of them compiles silently.
     */
    void actualizarmatricula(String idmatricula, String msg, String idprematricula, String correooriginal, String id);

    List<Map<String, String>> getPagos();

    List<Map<String, String>> getPagofecha(String firstDay, String endDay);

    List<Map<String, String>> getEnlace(String fechainicio);

    /**
     * fechaentrega is a Date here, unlike the String date in
     * CertificadoTokenService.regcertfisico.
     */
    void rediplomadofisico(String certificado, String curso, Date fechaentrega, String receptor, String dni, String matricula, String obser, String usuario, String estado);

    /**
     * Optional.empty() signals no comprobante id for the matricula.
     */
    Optional<Integer> getIdcomprobante(String matricula);

    void editarmatusu(String idmatricula, String num);

    void editarmatcli(String idmatricula, String idcliente, String usuario);

    Map<String, String> infocliente(String dni);

    String getmontomat(String idprematricula);

    String getmontodet(String dni);

    Page<Map<String, String>> getmyMatricula(String idprematricula, String filtro, Pageable pageable);

    Page<Map<String, String>> getMatriculaall(String filtro, Pageable pageable);

    List<Map<String, Object>> getVentaUserFec(int idventausuario, int idempresa);

    List<Map<String, Object>> getMatriculaCertificado(String fec);

    List<Map<String, Object>> getMatriculafecha(String stringfiltro);

    Optional<MatriculaEntity> getMatriculaID(int idprematricula);

    void save(MatriculaEntity matriculaEntity);

    Page<Map<String, Object>> getMatriculaventa(String filtro, Pageable pageable);

    /**
     * Overload of getMatriculaventa that adds g_token before the filter.
     */
    Page<Map<String, Object>> getMatriculaventa(String g_token, String filtro, Pageable pageable);

    void actualzarestadoemision(int matricula);

    int existematricula(String dni);

    Map<String, Object> getmatricula(String idmatricula);

    List<Map<String, Object>> getVentaUsersemana(int idventausuario, int idempresa);

    List<Map<String, Object>> getMatriculaeditar(int tkncurso);

    void enviarcredencialasincrono(String idmatricula);

    void enviarcomprobante(String correo, String idtipocomprobante, String idventa, String usuario);

    List<Map<String, Object>> getlistaprematricula();

    List<MatriculaEntity> getHistorialMatricula(int iddetallematricula);

    Map<String, Object> getInfoSobre(String iddetallematricula);

    List<Map<String, Object>> getMatriculasByDniONombre(String filtro);
}
