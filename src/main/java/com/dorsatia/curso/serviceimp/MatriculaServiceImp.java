/*
 * Service layer for matriculas, backed mainly by MatriculaRepository. Most methods pass their
 * arguments straight to the repository method of the same or a similar name and return its result
 * unchanged. Two @Async methods do more. enviarcredencialasincrono sends the credentials email,
 * waits for the outcome, logs it as an EventoEntity and stores a send status on the matricula.
 * enviarcomprobante generates a comprobante, posts its JSON through RestTemplateService, reads the
 * returned cdrResponse and saves the resulting state on the ComprobanteEntity.
 * getMatriculasByDniONombre groups flat query rows into one block per client DNI.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.ComprobanteEntity;
import com.dorsatia.curso.Entity.EstadoCompEnum;
import com.dorsatia.curso.Entity.EventoEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Repository.ComprobanteRepository;
import com.dorsatia.curso.Repository.EventoRepository;
import com.dorsatia.curso.Repository.MatriculaRepository;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.MatriculaService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class MatriculaServiceImp implements MatriculaService{
    
    /**
     * Main data source: nearly every method forwards here, and both async methods also write email
     * status and comprobante data through it.
     */
    private final MatriculaRepository matricularepo;
    /**
     * Receives one EventoEntity per credentials-email attempt made in enviarcredencialasincrono.
     */
    private final EventoRepository eventorepo;
    /**
     * Its Enviarcredenciales returns a future that enviarcredencialasincrono attaches a handler to
     * and then blocks on.
     */
    private final EmailService emailservice;
    /**
     * Loads and saves the ComprobanteEntity whose id generarcomprobante returns in its 'resp'
     * column.
     */
    private final ComprobanteRepository comprobanterepo;
    /**
     * Posts the comprobante JSON and returns the raw response text that enviarcomprobante parses.
     */
    private final RestTemplateService resttemplateservice;
    /**
     * Used only by enviarcomprobante to build the request body from the sale header and detail
     * rows; each service instance creates its own.
     */
    Validation val = new Validation();

    /**
     * Author id and date-range strings are forwarded unchanged, with no parsing here, so their
     * format is whatever the repository query accepts.
     */
    @Override
    public List<Map<String, Object>> getMatriculareport(String idau, String fecdes, String fechas) {
        return matricularepo.getMatriculareport(idau, fecdes, fechas);
    }

    @Override
    public List<Map<String, Object>> getDetallematreport(String idmat, String esta) {
        return matricularepo.getDetallematreport(idmat, esta);
    }

    @Override
    public List<Map<String, Object>> getPaqueteoCurso(String idmat) {
        return matricularepo.getPaqueteoCurso(idmat);
    }

    @Override
    public List<Map<String, Object>> getCursoPaquete(String idpaq) {
        return matricularepo.getCursoPaquete(idpaq);
    }

    /**
     * Takes the same four filters, in the same order, as getVentaMonto.
     */
    @Override
    public List<Map<String, Object>> getVenta(String idusu, String feci, String fecf, String ev) {
        return matricularepo.getVenta(idusu, feci, fecf,ev);
    }

    @Override
    public List<Map<String, Object>> getVentaMonto(String idusu, String feci, String fecf, String ev) {
        return matricularepo.getVentaMonto(idusu, feci, fecf, ev);
    }

    @Override
    public List<Map<String, Object>> getTipocomprobante() {
        return matricularepo.getTipocomprobante();
    }

    @Override
    public List<Map<String, Object>> getNumero(String tipcom, String idcom) {
        return matricularepo.getNumero(tipcom, idcom);
    }

    @Override
    public List<Map<String, String>> verificar(String mat, String tip, String num, String ev, String idco, String idcompa) {
        return matricularepo.verificar(mat, tip, num, ev, idco, idcompa);
    }

    @Override
    public List<Map<String, Object>> getventa(String mat) {
        return matricularepo.getventa(mat);
    }

    @Override
    public List<Map<String, Object>> getdetventa(String mat) {
        return matricularepo.getdetventa(mat);
    }

    @Override
    public Page<Map<String, String>> getmyMatricula(String usu, String bus,Pageable pageable) {
        return matricularepo.getmymatricula(usu, bus, pageable);
    }

    @Override
    public void actualizartipomat(String idmat, String tipo) {
        matricularepo.actualizartipomat(idmat, tipo);
    }

    @Override
    public void insertJSON(String num, String data, String resp) {
        matricularepo.insertjson(num, data, resp);
    }

    @Override
    public List<Map<String, Object>> getdatajson() {
        return matricularepo.getdatajson();
    }

    @Override
    public Page<Map<String, String>> getPrematricula(String bus,Pageable pageable) {
        return matricularepo.getPrematricula(bus,pageable);
    }

    @Override
    public List<Map<String, Object>> getCursomatriculado(String mat) {
        return matricularepo.getCursomatriculado(mat);
    }

    @Override
    public List<Map<String, Object>> getPaquetematriculado(String mat) {
        return matricularepo.getPaquetematriculado(mat);
    }

    @Override
    public Map<String, Object> getMatricula(String mat) {
        return matricularepo.getMatricula(mat);
    }

    @Override
    public List<Map<String, Object>> getCurso(String nom) {
        return matricularepo.getCurso(nom);
    }

    @Override
    public List<Map<String, Object>> getPaquete(String nom) {
        return matricularepo.getPaquete(nom);
    }

    @Override
    public void actualizarmatricula(String idmat, String tipo, String des, String monto, String bandes) {
        matricularepo.actualizarmatricula(idmat, tipo, des, monto, bandes);
    }

    @Override
    public List<Map<String, String>> getPagos() {
        return matricularepo.getPagos();
    }

    @Override
    public List<Map<String, String>> getPagofecha(String fecdes,String fechas) {
        return matricularepo.getPagofecha(fecdes, fechas);
    }

    @Override
    public List<Map<String, String>> getEnlace(String idmat) {
        return matricularepo.getenlace(idmat);
    }

    @Override
    public void rediplomadofisico(String idmat, String mon, Date extime, String token, String enlace, String idban, String num, String nom, String des) {
        matricularepo.rediplomadofisico(idmat, mon, extime, token, enlace, idban, num, nom, des);
    }

    @Override
    public Optional<Integer> getIdcomprobante(String idmat) {
        return matricularepo.getidcomprobante(idmat);
    }

    /**
     * enviarcomprobante reads the 'resp' key of the first returned row. The value "existe" means
     * nothing new was created. Any other value is used as the new comprobante's numeric id.
     */
    @Override
    public List<Map<String, String>> generarcomprobante(String idcompa, String mat, String tip, String num) {
        return matricularepo.generarcomprobante(idcompa, mat, tip, num);
    }

    @Override
    public void editarmatusu(String usu, String idmat) {
        matricularepo.editarmatusu(usu, idmat);
    }

    @Override
    public void editarmatcli(String cli, String per, String idmat) {
        matricularepo.editarmatcli(cli, per, idmat);
    }

    @Override
    public Map<String, String> infocliente(String idmat) {
        return matricularepo.infocliente(idmat);
    }

    @Override
    public String getmontomat(String idmat) {
        return matricularepo.getmontomat(idmat);
    }

    @Override
    public String getmontodet(String idmat) {
        return matricularepo.getmontodet(idmat);
    }

    @Override
    public Page<Map<String, String>> getMatriculaall(String bus,Pageable pageable) {
        return matricularepo.getmatriculaall(bus,pageable);
    }

    @Override
    public List<Map<String, Object>> getVentaUserFec(int mes, int anio) {
        return matricularepo.getVentaUserFec(mes, anio);
    }

    @Override
    public List<Map<String, Object>> gettokens(String idmat) {
        return matricularepo.gettokens(idmat);
    }

    @Override
    public void eliminartoken(int idtertoken) {
        matricularepo.eliminartoken(idtertoken);
    }

    @Override
    public List<Map<String, String>> actualizardetmat(String tipo, String idmat, String cp, String reg, String tipomat, String tipodoc) {
        return matricularepo.actualizardetmat(tipo, idmat, cp, reg, tipomat, tipodoc);
    }
    @Override
    public List<Map<String, Object>> getMatfMoodle(String idmat) {
        return matricularepo.getMatfMoodle(idmat);
    }
    
    @Override
    public List<Map<String, Object>> getMatriculaCertificado(String idmat) {
        return matricularepo.getMatriculaCertificado(idmat);
    }
    
    @Override
    public Page<Map<String, Object>> getMatcertificadoporemitir(String bus, String condi, Pageable pageable) {
        return matricularepo.getMatcertificadoporemitir(bus, condi, pageable);
    }
    
    @Override
    public List<Map<String, Object>> getMatriculafecha(String fec) {
        return matricularepo.getMatriculafecha(fec);
    }
    
    /**
     * Uses the repository's built-in findById, so an enrollment that doesn't exist yields an empty
     * Optional rather than null.
     */
    @Override
    public Optional<MatriculaEntity> getMatriculaID(int id) {
        return matricularepo.findById(id);
    }
    
    @Override
    public void save(MatriculaEntity matricula) {
        matricularepo.save(matricula);
    }
    
    @Override
    public Page<Map<String, Object>> getMatriculaventa(String bus,Pageable pageable) {
        return matricularepo.getMatriculaventa(bus, pageable);
    }

    @Override
    public void actualzarestadoemision(int idmat) {
        matricularepo.actualzarestadoemision(idmat);
    }

    @Override
    public int existematricula(String uuid) {
        return matricularepo.existematricula(uuid);
    }

    @Override
    public Map<String, Object> getmatricula(String uuid) {
        return matricularepo.getmatricula(uuid);
    }
    
    @Override
    public Page<Map<String, Object>> getMatcertificadoemitidos(String bus, Pageable pageable) {
        return matricularepo.getMatcertificadoemitidos(bus, pageable);
    }
    
    @Override
    public List<Map<String, Object>> getVentaUsersemana(int mes, int anio) {
        return  matricularepo.getVentaUsersemana(mes, anio);
    }
    
    @Override
    public List<Map<String, Object>> getMatriculaeditar(int idmat) {
        return matricularepo.getMatriculaeditar(idmat);
    }
    
    /**
     * Blocks on the email future inside this async method, so the event row and matricula status
     * are written before the method returns. Send outcomes map as follows: an exception gives
     * event FALLO and matricula FALLO. A true result gives EXITO and ENVIADO. A false result gives
     * CORREO_NO_ENVIADO and NO_ENVIADO.
     */
    @Override
    @Async
    public void enviarcredencialasincrono(String idmat) {
        // infocliente must supply correoper, nomper, apeper and enlace. A missing key makes
        // toString throw before any event is saved.
        Map datacliente = matricularepo.infocliente(idmat);
        // Trimmed so stray spaces from the stored address don't reach the mail call.
        String correo = datacliente.get("correoper").toString().trim();

        EventoEntity eventoen = new EventoEntity();
        eventoen.setCorreo(correo+" conjunto");
        eventoen.setMatricula(idmat);
        eventoen.setFecha(LocalDateTime.now());
        // Parsed before sending, so a non-numeric idmat throws NumberFormatException before any
        // email goes out or any event is saved.
        Integer idMatricula = Integer.valueOf(idmat);

        try {
            // Name is built as "nomper apeper", followed by the link, the address, null and "NO"
            // as passed.
            emailservice.Enviarcredenciales(
                    datacliente.get("nomper").toString() + " " + datacliente.get("apeper").toString(),
                    datacliente.get("enlace").toString(),
                    correo, null, "NO"
            ).handle((res, ex) -> {
                // handle runs for both outcomes, so a failed send arrives here as ex rather than
                // escaping from get().
                if (ex != null) {
                    System.out.println("Fallo envío: " + ex.getMessage());
                    eventoen.setEstado("FALLO");
                    eventoen.setMensaje(ex.getMessage());
                    eventorepo.save(eventoen);
                    // Guardar estado en la tabla MATRICULA
                    matricularepo.actualizarEstadoEnvioCorreo(idMatricula, "FALLO");
                    // Returning a value turns the failure into a normal result. get() below
                    // therefore throws only if the handler itself throws or the wait is
                    // interrupted.
                    return false;
                } else {
                    if (res) {
                        eventoen.setEstado("EXITO");
                        eventoen.setMensaje("");
                        System.out.println("Correo enviado exitosamente");
                        matricularepo.actualizarEstadoEnvioCorreo(idMatricula, "ENVIADO");
                    } else {
                        eventoen.setEstado("CORREO_NO_ENVIADO");
                        eventoen.setMensaje("");
                        System.out.println("Correo no enviado");
                        matricularepo.actualizarEstadoEnvioCorreo(idMatricula, "NO_ENVIADO");
                    }
                    // One save covers both the true and the false branch; the exception branch
                    // saves on its own above.
                    eventorepo.save(eventoen);
                    return res;
                }
            }).get(); // Bloquea y espera
        } catch (InterruptedException | ExecutionException e) {
            // Only the event row is written in this path, as FALLO with the exception message.
            System.out.println("Error esperando envío de correo: " + e.getMessage());
            eventoen.setEstado("FALLO");
            eventoen.setMensaje(e.getMessage());
            eventorepo.save(eventoen);
        }
    }
    
    /**
     * Steps run in order. First the comprobante is generated. The sale header and detail are then
     * sent only when a new one was created. Finally the response's cdrResponse decides the
     * description, notes and state stored on that comprobante.
     */
    @Override
    @Async
    public void enviarcomprobante(String idcompa,String mat, String tip, String num) {
        // Only the first row is read, so an empty result list throws IndexOutOfBoundsException
        // here.
        String resp = matricularepo.generarcomprobante(idcompa, mat, tip, num).get(0).get("resp");
        // Any casing of "existe" skips the whole send. Otherwise resp must be the integer id used
        // to load the comprobante below.
        if (!resp.equalsIgnoreCase("existe")) {
            List<Map<String, Object>> lisven = matricularepo.getventa(mat);
            List<Map<String, Object>> lisdetven = matricularepo.getdetventa(mat);
            // The boolean true is passed to the body builder as is; json is the raw response
            // string.
            String json = resttemplateservice.enviarcomprobante(val.getBodycomprobanteJSON(lisven, lisdetven, true));
            JSONObject jsonObject = new JSONObject(json);
            // The response must contain data.sunatResponse.cdrResponse with description, code and
            // notes. org.json getters throw JSONException when one is missing.
            JSONObject data = jsonObject.getJSONObject("data");

            JSONObject sunatResponse = data.getJSONObject("sunatResponse");
            JSONObject cdrResponse = sunatResponse.getJSONObject("cdrResponse");
            String description = cdrResponse.getString("description");
            String code = cdrResponse.getString("code");
            JSONArray notes = cdrResponse.getJSONArray("notes");
            String notas = "";
            // State mapping: code "0" gives ACEPTADO, and a numeric code from 2000 to 3999 gives
            // RECHAZADO. Any other number, e.g. "4000" or "100", stays PENDIENTE. A non-numeric
            // code other than "0" throws NumberFormatException.
            String esta ="PENDIENTE";
            if (code.equalsIgnoreCase("0")) {
                esta ="ACEPTADO";
            } else if (Integer.parseInt(code) >= 2000 && Integer.parseInt(code) <= 3999 ) {
                esta ="RECHAZADO";
            }
            // Optional.get throws NoSuchElementException if no comprobante has the id returned by
            // generarcomprobante.
            ComprobanteEntity comprobanteen = comprobanterepo.findById(Integer.valueOf(resp)).get();
            // Notes are joined with "-", so ["A","B","C"] becomes "A-B-C".
            if (notes.length()>0) {
                for (int i = 0; i < notes.length(); i++) {
                    if (notas.length()==0) {
                         notas = notes.getString(i);
                    } else {
                        notas = notas+"-"+notes.getString(i);
                    }      
                }
                comprobanteen.setDesccomp(description);
                comprobanteen.setObscomp(notas);
                // EstadoCompEnum.valueOf needs constants named exactly ACEPTADO, RECHAZADO and
                // PENDIENTE, or it throws IllegalArgumentException.
                comprobanteen.setEstacomp(EstadoCompEnum.valueOf(esta));
            } else {
                // With no notes, obscomp is left as loaded; only description and state change.
                comprobanteen.setDesccomp(description);
                comprobanteen.setEstacomp(EstadoCompEnum.valueOf(esta));
            }
            
            // A single save persists description, state and any joined notes together.
            comprobanterepo.save(comprobanteen);
        }
    }
    
    @Override
    public List<Map<String, Object>> getlistaprematricula() {
        return matricularepo.getlistaprematricula();
    }
    @Override
    public List<MatriculaEntity> getHistorialMatricula(int idcliente) {
        return matricularepo.buscarporcliente(idcliente);
    }
    
    @Override
    public Map<String, Object> getInfoSobre(String mat) {
        return matricularepo.getInfoSobre(mat);
    }
    
    @Override
    public Page<Map<String, Object>> getMatriculaventa(String usu, String bus, Pageable pageable) {
        return matricularepo.getMatriculaventa(usu, bus, pageable);
    }
    
    @Override
    public List<Map<String, String>> prematricula(String aula, String ses, String tip, String descu, String band, String fec, String hora, String emico, String tipocert, String token, Date extime, String enlace, String codi) {
        return matricularepo.prematricula(aula, ses, tip, descu, band, fec, hora, emico, tipocert, token, extime, enlace, codi);
    }
    
    @Override
    public List<MatriculaEntity> getMatriculaFecha() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    /**
     * busqueda is trimmed before querying, so a null argument throws NullPointerException. Rows
     * come back flat, one per matricula, and are regrouped here. For example, rows with DNIs 111,
     * 222 and 111 give two blocks: 111 holding two matriculas, then 222 holding one.
     */
    @Override
    public List<Map<String, Object>> getMatriculasByDniONombre(String busqueda) {
        // 1. Consultar BD y recibir datos crudos
        List<Map<String, Object>> filas = matricularepo.getMatriculasByDniONombre(busqueda.trim());

        // 2. Agrupar en memoria por DNI del titular
        Map<String, List<Map<String, Object>>> agrupado = new LinkedHashMap<>();
        // The LinkedHashMap keeps groups in the order each DNI first appears, so the result
        // follows the query's row order.
        for (Map<String, Object> fila : filas) {
            // String.valueOf turns a null dnicli into "null", so all rows without a DNI fall into
            // a single group.
            String dni = String.valueOf(fila.get("dnicli"));
            agrupado.computeIfAbsent(dni, k -> new ArrayList<>()).add(fila);
        }

        // 3. Convertir a lista final con estructura { datosTitular + matriculas: [...] }
        List<Map<String, Object>> resultado = new ArrayList<>();
        for (List<Map<String, Object>> matriculasDelTitular : agrupado.values()) {
            // Every group holds at least one row, because computeIfAbsent creates a list only when
            // adding to it, so get(0) is safe. Client fields come from this first row. Differing
            // values in later rows are kept only inside the matriculas list.
            Map<String, Object> primera = matriculasDelTitular.get(0);
            // A HashMap, so key order within each block is not fixed.
            Map<String, Object> bloque = new HashMap<>();

            // Datos del titular desde la primera fila del grupo
            bloque.put("tipocli", primera.get("tipocli"));
            bloque.put("dnicli", primera.get("dnicli"));
            bloque.put("nomcli", primera.get("nomcli"));
            bloque.put("cel", primera.get("cel"));
            bloque.put("cor", primera.get("cor"));

            // Lista de todas sus matrículas
            bloque.put("matriculas", matriculasDelTitular);

            resultado.add(bloque);
        }

        return resultado;
    }
    /**
     * The single constructor receives all five collaborators, and Spring injects them into the
     * final fields.
     */
    public MatriculaServiceImp(final MatriculaRepository matricularepo, final EventoRepository eventorepo, final EmailService emailservice, final ComprobanteRepository comprobanterepo, final RestTemplateService resttemplateservice) {
        this.matricularepo = matricularepo;
        this.eventorepo = eventorepo;
        this.emailservice = emailservice;
        this.comprobanterepo = comprobanterepo;
        this.resttemplateservice = resttemplateservice;
    }
    
}
