/*
 * Drives enrollment activation and two daily jobs. An enrollment id enters through
 * validarMatricula, validarMatriculaComprobante or the batch validarMatriculaMasivo. Once
 * matriculaRepository accepts the status change, the flow registers a terms token, may create
 * certificates, runs the apiMoodle export, logs an activity, marks emission and emails
 * credentials, recording each send as an EventoEntity. The receipt path first sends the sale
 * through resttemplateservice, stores the reply's status on the ComprobanteEntity and attaches the
 * returned PDF. Each email future is awaited with get(), so the event and send state are saved
 * before the task ends. Scheduled methods send expiry notices at 06:00 and remove apiMoodle access
 * at 20:00.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Entity.ComprobanteEntity;
import com.dorsatia.curso.Entity.EstadoCompEnum;
import com.dorsatia.curso.Entity.EventoEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Entity.PlantillaEntity;
import com.dorsatia.curso.Repository.AlumnoRepository;
import com.dorsatia.curso.Repository.ComprobanteRepository;
import com.dorsatia.curso.Repository.CursomoodleRepository;
import com.dorsatia.curso.Repository.DetallematriculaRepository;
import com.dorsatia.curso.Repository.EventoRepository;
import com.dorsatia.curso.Repository.GesCertificadoRepository;
import com.dorsatia.curso.Repository.MatriculaRepository;
import com.dorsatia.curso.Repository.PlantillaRepository;
import com.dorsatia.curso.Repository.TerminoCondicionTokenRepository;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.ActividadService;
import com.dorsatia.curso.service.TareaProgramadaService;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import lombok.RequiredArgsConstructor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class TareaProgramaServiceImpl implements TareaProgramadaService {

    private final MatriculaRepository matriculaRepository;
    private final TerminoCondicionTokenRepository terminoCondicionTokenRepository;
    private final EmailService emailService;
    private final EventoRepository eventorepo;
    private final PlantillaRepository plantillaRepository;
    private final GesCertificadoRepository gescertificadoRepository;
    private final ComprobanteRepository comprobanterepo;
    private final ActividadService actividadInterface;
    private final RestTemplateService resttemplateservice;
    private final CursomoodleRepository cursomoodleRepository;
    private final DetallematriculaRepository detallematriculaRepository;
    private final AlumnoRepository alumnoRepository;
    private final ApiMoodle apiMoodle;
    /**
     * Unlike the final fields, this is not filled by the Lombok constructor; it is built here, and
     * one instance serves every task this bean runs.
     */
    Validation val = new Validation();

    // The calls from outside go through the proxy, so they run on the task executor; the calls
    // below stay inside this bean and run on that same thread.
    @Override
    @Async("taskExecutor")
    public void validarMatricula(String idmat) {
        asyncvalidarmatricula(idmat);
    }

    @Override
    @Async("taskExecutor")
    public void validarMatriculaComprobante(String idmat, String idcompa, String tip, String num) {
        // Nothing on this path catches exceptions, so a failure in
        // asyncvalidarmatriculacomprobante goes to Spring's handler for uncaught async exceptions,
        // not to a printStackTrace as in the other entry.
        asyncvalidarmatriculacomprobante(idmat, idcompa, tip, num);
    }

    /**
     * Any exception from procesarMatricula ends here, printed and not rethrown. That includes
     * NumberFormatException for a non-numeric id.
     */
    @Async("taskExecutor")
    public void asyncvalidarmatricula(String idmat) {
        try {
            procesarMatricula(idmat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Async("taskExecutor")
    public void validarMatriculaMasivo() {
        asyncvalidarmatriculamasivo();
    }

    @Async("taskExecutor")
    public void asyncvalidarmatriculamasivo() {
        // Each row is one enrollment, and only its idmatricula key is read.
        List<Map<String, Object>> lista = matriculaRepository.getlistaprematricula();

        if (lista.isEmpty()) {
            return;

        }

        // Rows run one after another on this thread, because procesarMatricula is a direct call. A
        // row that throws is printed, including one whose idmatricula is null and fails on
        // toString, and the loop goes on to the next row.
        for (Map<String, Object> data : lista) {

            try {
                procesarMatricula(data.get("idmatricula").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void procesarMatricula(String idmat) {

        Integer idMatricula = Integer.valueOf(idmat);

        // Solo continúa si la BD actualizó el estado de la matrícula
        int updated = matriculaRepository.actualizarEstadoSiCoincide(idMatricula);
        // A count of 0 returns before any token, certificate or email is produced, so an
        // enrollment the repository does not move to the new state is left untouched.
        if (updated <= 0) {
            return;
        }

        // Fixed arguments are used here, while the receipt path passes tip, num, "2" and idcompa.
        // An empty result makes get(0) throw, which ends the flow before any token or certificate.
        matriculaRepository.verificar(idmat, "0", "0", "1", "0", "0").get(0);

        // A token is registered only when none exists for this enrollment, so reprocessing keeps
        // the first one. The receipt path registers a token without this check.
        if (terminoCondicionTokenRepository.existeidmatricula(idmat) == 0) {
            String token = val.getcodigoterminocondicion();

            String enlace = Info.urlsistema + "/terminos-y-condiciones/verificar";
            terminoCondicionTokenRepository.registrartc(enlace, token, idmat);
        }

        // Here certificates come before the apiMoodle export; the receipt path creates them after
        // the export and the activity record.
        generarCertificados(idmat);

        apiMoodle.exportaraMoodleoptimizado(idmat);

        actividadInterface.Registrar("nohay", idmat, "MATRICULA");

        // Emission is marked before the email is attempted, so a failed send still leaves it
        // marked. The send outcome is tracked separately through actualizarEstadoEnvioCorreo.
        matriculaRepository.actualzarestadoemision(idMatricula);
        Map datacliente = matriculaRepository.infocliente(idmat);
   

        // infocliente must supply nomper, apeper, enlace and correoper. A missing key makes
        // toString throw after certificates, export and emission are already written.
        String correo = datacliente.get("correoper").toString().trim();

        EventoEntity eventoen = new EventoEntity();

        // The stored address carries the suffix " conjunto", so event rows from this flow differ
        // from the plain address that enviarcorreo logs.
        eventoen.setCorreo(correo + " conjunto");
        eventoen.setMatricula(idmat);
        eventoen.setFecha(LocalDateTime.now());

        try {
            // null and "NO" mean no PDF is attached on this path. handle turns both a failed
            // future and a false result into a saved event, and get() blocks this worker until
            // that handler has run.
            emailService.Enviarcredenciales(datacliente.get("nomper").toString() + " " + datacliente.get("apeper").toString(), datacliente.get("enlace").toString(), correo, null, "NO")
                    .handle((res, ex) -> {

                        // ex is non-null when the send future completed exceptionally. Returning
                        // false here keeps get() from rethrowing it.
                        if (ex != null) {
                            System.out.println("Fallo envío: " + ex.getMessage());
                            eventoen.setEstado("FALLO");
                            eventoen.setMensaje(ex.getMessage());
                            eventorepo.save(eventoen);
                            matriculaRepository.actualizarEstadoEnvioCorreo(idMatricula, "FALLO");
                            return false;
                        }

                        // true maps to ENVIADO and false to NO_ENVIADO; in both cases the event is
                        // saved below.
                        if (res) {
                            eventoen.setEstado("EXITO");
                            eventoen.setMensaje("");
                            System.out.println("Correo enviado exitosamente");
                            matriculaRepository.actualizarEstadoEnvioCorreo(idMatricula, "ENVIADO");
                        } else {
                            eventoen.setEstado("CORREO_NO_ENVIADO");
                            eventoen.setMensaje("");
                            System.out.println("Correo no enviado");
                            matriculaRepository.actualizarEstadoEnvioCorreo(idMatricula, "NO_ENVIADO");
                        }

                        eventorepo.save(eventoen);
                        return res;
                    }).get();
        } catch (InterruptedException | ExecutionException e) {
            // Reached when the thread is interrupted or the handler itself throws. Here only the
            // event row is written.
            System.out.println("Error esperando envío de correo: " + e.getMessage());
            eventoen.setEstado("FALLO");
            eventoen.setMensaje(e.getMessage());
            eventorepo.save(eventoen);
        }
    }

    /**
     * Course rows and package rows share one verification link and the same procesarDetalle
     * checks; an empty list simply adds nothing.
     */
    private void generarCertificados(String idmat) {
        String enlace = Info.urlsistema + "/aulavirtual/certificado/verificar/";

        List<Map<String, Object>> listacursomat = matriculaRepository.getCursomatriculado(idmat);

        for (Map<String, Object> curmat : listacursomat) {
            procesarDetalle(curmat, enlace);
        }

        List<Map<String, Object>> listapaqmat = matriculaRepository.getPaquetematriculado(idmat);
        for (Map<String, Object> paqmat : listapaqmat) {
            procesarDetalle(paqmat, enlace);
        }
    }

    /**
     * Creates a certificate only when all of these hold: the type is not ACELERADOESPECIAL, the
     * course has an active template, no certificate is stored for this detail and course, the type
     * is ACELERADO, and regcurdmat is NO. For example, type "acelerado" with regcurdmat "no"
     * produces one, since comparisons ignore case. Any other type passes the checks and does
     * nothing.
     */
    private void procesarDetalle(Map<String, Object> detalle, String enlace) {

        if (!detalle.get("tipomatdmat").toString()
                .equalsIgnoreCase("ACELERADOESPECIAL")) {

            int iddetmat = Integer.parseInt(detalle.get("iddetallematricula").toString());
            int idcur = Integer.parseInt(detalle.get("idcurso").toString());

            // An empty map means no active template. The lookup is repeated below to read
            // idplantilla.
            if (plantillaRepository.getPlantillActivo(idcur).isEmpty()) {
                return;
            }

            // Only a result of exactly 1 skips; any other value goes on toward creating a
            // certificate.
            if (gescertificadoRepository.existecertificado(iddetmat, idcur) == 1) {
                return;
            }

            if (detalle.get("tipomatdmat").toString().equalsIgnoreCase("ACELERADO")) {

                if (detalle.get("regcurdmat").toString().equalsIgnoreCase("NO")) {

                    Map<String, Object> dataplantilla
                            = plantillaRepository.getPlantillActivo(idcur);

                    certificadocursopaqueteacelerado(
                            iddetmat,
                            String.valueOf(idcur),
                            enlace,
                            dataplantilla.get("idplantilla").toString()
                    );
                }
            }
        }
    }

    /**
     * get() throws if the template id has no row. LocalTime.toString omits zero seconds and prints
     * fractions when present, so the stored time text varies in length. A null template date
     * throws on toString.
     */
    private void certificadocursopaqueteacelerado(int iddet, String idcur, String enlace, String idplan) {
        PlantillaEntity plantillaen
                = plantillaRepository.findById(Integer.valueOf(idplan)).get();

        gescertificadoRepository.certificadocursopaqueteacelerado(plantillaen.getTipohoraplan(),
                val.getCodigoCert(),
                String.valueOf(val.getnotaleatorio()),
                idplan,
                enlace,
                String.valueOf(iddet),
                idcur,
                LocalDate.now().toString(),
                LocalTime.now().toString(),
                plantillaen.getFeciniplan().toString(),
                plantillaen.getFecfinplan().toString(),
                plantillaen.getFecemiplan().toString());
    }

    /**
     * Receipt variant. After the same status gate, it registers a terms token and calls verificar
     * with the receipt type, number and company id. It continues only when resp is not "existe".
     */
    @Async("taskExecutor")
    public void asyncvalidarmatriculacomprobante(String idmat, String idcompa, String tip, String num) {

        Integer idMatricula = Integer.valueOf(idmat);

        int updated = matriculaRepository.actualizarEstadoSiCoincide(idMatricula);
        if (updated <= 0) {
            return;
        }

        String token = val.getcodigoterminocondicion();
        String enlace = Info.urlsistema + "/terminos-y-condiciones/verificar";

        terminoCondicionTokenRepository.registrartc(enlace, token, idmat);

        // get(0) throws on an empty result. resp is either "existe" (case ignored), which ends the
        // method, or a numeric receipt id used below.
        String resp = matriculaRepository.verificar(idmat, tip, num, "2", "0", idcompa).get(0).get("resp");

        if (!resp.equalsIgnoreCase("existe")) {

            Map datacliente = matriculaRepository.infocliente(idmat);

            List<Map<String, Object>> lisven = matriculaRepository.getventa(idmat);
            List<Map<String, Object>> lisdetven = matriculaRepository.getdetventa(idmat);

       
            // The reply must contain data.sunatResponse.cdrResponse with description, code and
            // notes; otherwise the JSONObject getters throw.
            String json = resttemplateservice.enviarcomprobante(val.getBodycomprobanteJSON(lisven, lisdetven, false));

            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject sunatResponse = data.getJSONObject("sunatResponse");
            JSONObject cdrResponse = sunatResponse.getJSONObject("cdrResponse");

            String description = cdrResponse.getString("description");
            String code = cdrResponse.getString("code");
            JSONArray notes = cdrResponse.getJSONArray("notes");

            String notas = "";
            // Any code outside both cases stays PENDIENTE. For example, "2033" gives RECHAZADO,
            // "4000" or "1033" gives PENDIENTE, and a non-numeric code throws in parseInt.
            String esta = "PENDIENTE";

            // 0 = aceptado, rango 2000-3999 = rechazado
            if (code.equalsIgnoreCase("0")) {
                esta = "ACEPTADO";
            } else if (Integer.parseInt(code) >= 2000 && Integer.parseInt(code) <= 3999) {
                esta = "RECHAZADO";
            }

            // Here resp is the receipt id, and get() throws if no row has it.
            ComprobanteEntity comprobanteen = comprobanterepo.findById(Integer.valueOf(resp)).get();

            // Notes are joined with "-", so ["a","b","c"] becomes "a-b-c". With no notes, obscomp
            // keeps its stored value and only the description and status change.
            if (notes.length() > 0) {

                for (int i = 0; i < notes.length(); i++) {
                    if (notas.length() == 0) {
                        notas = notes.getString(i);
                    } else {
                        notas = notas + "-" + notes.getString(i);
                    }
                }

                comprobanteen.setDesccomp(description);
                comprobanteen.setObscomp(notas);
                // valueOf throws IllegalArgumentException if EstadoCompEnum has no constant
                // spelled exactly like esta.
                comprobanteen.setEstacomp(EstadoCompEnum.valueOf(esta));
            } else {
                comprobanteen.setDesccomp(description);
                comprobanteen.setEstacomp(EstadoCompEnum.valueOf(esta));
            }

            comprobanterepo.save(comprobanteen);

            // The PDF is requested after the status is saved, from the stored receipt info. An
            // empty array later sends the mail with no attachment and "NO".
            byte[] pdfContent
                    = resttemplateservice.getPdfcomprobantebyte(val.getBodypdfJSON(comprobanterepo.getInfoComprobante(resp)));

            // On this path the order is export, activity record, certificates, then emission.
            apiMoodle.exportaraMoodleoptimizado(idmat);

            actividadInterface.Registrar("nohay", idmat, "MATRICULA");

            generarCertificados(idmat);

            matriculaRepository.actualzarestadoemision(idMatricula);

            String correoComp = datacliente.get("correoper").toString().trim();

            EventoEntity eventoenComp = new EventoEntity();

            eventoenComp.setCorreo(correoComp + " conjunto");
            eventoenComp.setMatricula(idmat);
            eventoenComp.setFecha(LocalDateTime.now());

            try {
                // With a PDF, the attachment and "SI" are passed. The handler and the blocking
                // get() follow the same rules as in procesarMatricula.
                emailService.Enviarcredenciales(
                        datacliente.get("nomper").toString() + " " + datacliente.get("apeper").toString(),
                        datacliente.get("enlace").toString(),
                        correoComp,
                        pdfContent.length > 0 ? pdfContent : null,
                        pdfContent.length > 0 ? "SI" : "NO"
                )
                        .handle((res, ex) -> {

                            if (ex != null) {
                                eventoenComp.setEstado("FALLO");
                                eventoenComp.setMensaje(ex.getMessage());
                                eventorepo.save(eventoenComp);
                                matriculaRepository.actualizarEstadoEnvioCorreo(idMatricula, "FALLO");
                                return false;
                            }

                            if (res) {
                                eventoenComp.setEstado("EXITO");
                                eventoenComp.setMensaje("");
                                matriculaRepository.actualizarEstadoEnvioCorreo(idMatricula, "ENVIADO");
                            } else {
                                eventoenComp.setEstado("CORREO_NO_ENVIADO");
                                eventoenComp.setMensaje("");
                                matriculaRepository.actualizarEstadoEnvioCorreo(idMatricula, "NO_ENVIADO");
                            }

                            eventorepo.save(eventoenComp);
                            return res;
                        }).get();
            } catch (InterruptedException | ExecutionException e) {
                // On this path a wait failure also sets the enrollment's send state to FALLO.
                eventoenComp.setEstado("FALLO");
                eventoenComp.setMensaje(e.getMessage());
                eventorepo.save(eventoenComp);
                matriculaRepository.actualizarEstadoEnvioCorreo(idMatricula, "FALLO");
            }
        }
    }

    /**
     * Runs daily at 06:00:00 in the server's default time zone (the cron fields are second,
     * minute, hour). Each enrollment from getMatriculaVen gets one notice, and sends run one at a
     * time because each waits on get(). Only an event row is written; the enrollment's send state
     * is not touched.
     */
    @Override
    @Scheduled(cron = "0 0 6 * * *")
    public void enviarcorreo() {
        List<MatriculaEntity> lista = matriculaRepository.getMatriculaVen();

        for (MatriculaEntity mat : lista) {
            // A missing or null field is read as empty, so one client's gap does not stop the
            // loop; an empty address fails in the send and is recorded as FALLO.
            Map datacliente = matriculaRepository.infoclientesinterm("" + mat.getIdmatricula());

            String nombre = Objects.toString(datacliente.get("nomper"), "") + " " + Objects.toString(datacliente.get("apeper"), "");
            String correo = Objects.toString(datacliente.get("correoper"), "").trim();

            EventoEntity eventoen = new EventoEntity();
            eventoen.setCorreo(correo);
            eventoen.setMatricula("" + mat.getIdmatricula());
            eventoen.setFecha(LocalDateTime.now());
            try {
                // A failed future is saved as FALLO and turned into false, so get() does not throw
                // for a send error.
                emailService.EnviarNotificacionVencimiento(nombre, correo)
                        .handle((res, ex) -> {

                            if (ex != null) {

                                eventoen.setEstado("FALLO");
                                eventoen.setMensaje(ex.getMessage());
                                eventorepo.save(eventoen);

                                return false;
                            }

                            if (res) {
                                eventoen.setEstado("EXITO");
                                eventoen.setMensaje("");
                                System.out.println("Correo enviado exitosamente");
                            } else {
                                eventoen.setEstado("CORREO_NO_ENVIADO");
                                eventoen.setMensaje("");
                            }

                            eventorepo.save(eventoen);
                            return res;
                        }).get();
            } catch (InterruptedException | ExecutionException e) {
                // An interruption or a failure inside the handler is logged the same way, and the
                // loop moves on to the next enrollment.
                eventoen.setEstado("FALLO");
                eventoen.setMensaje(e.getMessage());
                eventorepo.save(eventoen);
            }
        }

    }

    /**
     * Runs daily at 20:00:00. Each enrollment from getMatriculaAcceso goes to
     * apiMoodle.quitarAccessoMoodle in turn. Nothing is caught here, so an exception for one
     * enrollment stops the rest of that run.
     */
    @Override
    @Scheduled(cron = "0 0 20 * * *")
    public void quitaracceso() {
        List<MatriculaEntity> listamat = matriculaRepository.getMatriculaAcceso();

        for (MatriculaEntity mat : listamat) {
            apiMoodle.quitarAccessoMoodle(mat.getIdmatricula());
        }

    }

}
