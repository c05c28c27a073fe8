/*
 * Serves the administrative screens that issue course certificates: it lists enrolments waiting
 * for certificates, offers the active templates and the courses or packages of an enrolment, and
 * records new certificate rows. Each register endpoint follows the same path. It collects error
 * messages in a map keyed by field, checks for an existing certificate, and only when the map is
 * empty builds a GesCertificadoEntity through one of the two builder methods, saves it, and then
 * updates the enrolment's emission state. Regular variants take a grade and compute dates from the
 * enrolment date and course length, while accelerated variants take their dates from the template.
 * The remaining endpoints return certificate or envelope PDFs, start bulk generation for a date,
 * invalidate a certificate and return its audit history.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.CursoEntity;
import com.dorsatia.curso.Entity.DetallematriculaEntity;
import com.dorsatia.curso.Entity.EstadoGesCert;
import com.dorsatia.curso.Entity.GesCertificadoEntity;
import com.dorsatia.curso.Entity.PlantillaEntity;
import com.dorsatia.curso.Util.UrlUtil;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.AuditaCertificadoService;
import com.dorsatia.curso.service.CursoService;
import com.dorsatia.curso.service.DetallematriculaService;
import com.dorsatia.curso.service.GesCertificadoService;
import com.dorsatia.curso.service.MatriculaService;
import com.dorsatia.curso.service.PlantillaService;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Lombok's constructor injects every final field, so the services come from Spring while one
 * instance of this controller, and its val helper, is used by all requests.
 */
@Controller
@RequiredArgsConstructor
public class EmisioncertificadoController {

    private final MatriculaService matriculainter;
    /**
     * Not final, so the Lombok constructor leaves it out; it is created here and used for field
     * checks, certificate codes, grades, date formatting and envelope PDFs.
     */
    Validation val = new Validation();
    private final GesCertificadoService gescertificadointer;
    private final DetallematriculaService detallematriculainter;
    private final PlantillaService plantillainter;
    private final CursoService cursointer;
    private final AuditaCertificadoService auditaCertificadoService;

    /**
     * Pages through enrolments whose certificates are to be issued, filtered by search text and by
     * a condition that defaults to Pendiente; page is zero-based, as in PageRequest.
     */
    @GetMapping("emisioncertificado/matriculados")
    public @ResponseBody Page<Map<String, Object>> getMatricula(@RequestParam(defaultValue = "") String buscar,
                                                                @RequestParam(defaultValue = "Pendiente") String condi, @RequestParam(defaultValue = "0") int page,
                                                                @RequestParam(defaultValue = "10") int size) {
        Pageable pageable = PageRequest.of(page, size);
        Page<Map<String, Object>> entidades = matriculainter.getMatcertificadoporemitir(buscar, condi, pageable);
        // A page past the end is queried again as page 0, so a narrower filter doesn't leave the
        // client on an empty page; with 3 pages and page=5, page 0 comes back. With no results
        // totalPages is 0 and the empty page is returned as is.
        if (entidades.getTotalPages() > 0 && page >= entidades.getTotalPages()) {
            pageable = PageRequest.of(0, size);
            entidades = matriculainter.getMatcertificadoporemitir(buscar, condi, pageable);
        }
        return entidades;
    }

    @GetMapping("emisioncertificado/mostrarplantilla/{idcur}")
    public @ResponseBody List<Map<String, Object>> getPlantilla(@PathVariable int idcur) {
        // Returns the active templates for the given course id as raw row maps, which the client
        // uses to choose idplan.
        return plantillainter.getPlantillaActivoDCurso(idcur);
    }

    @GetMapping("emisioncertificado/cursomatriculado/{mat}")
    public @ResponseBody List getCursomatriculado(@PathVariable String mat) {
        List<Map<String, Object>> lista = new ArrayList<>();

        // Package rows go first and course rows after. Each service query runs twice, once for the
        // emptiness test and once to fill the list.
        if (!matriculainter.getPaquetematriculado(mat).isEmpty()) {
            lista.addAll(matriculainter.getPaquetematriculado(mat));
        }

        if (!matriculainter.getCursomatriculado(mat).isEmpty()) {
            lista.addAll(matriculainter.getCursomatriculado(mat));
        }

        // An empty list means the enrolment has neither packages nor courses.
        return lista;
    }

    /**
     * Accelerated single course: no grade and no waiting period, and the course id is read from
     * the enrolment detail row instead of a parameter.
     */
    @PostMapping("emisioncertificado/registrarcursoacelerado")
    public @ResponseBody Map registrarcertificadocursoacelerado(@RequestParam int iddet, @RequestParam int idplan,
                                                                HttpServletRequest request) {
        Map validation = new HashMap<>();
        // Row map for the detail; its fkidcurso value goes through toString and parseInt, so a
        // null value throws before any message can be returned.
        Map<String, Object> datadetallematricula = detallematriculainter.getDetallematricula(iddet);

        // Verification base link stored on the certificate, built from the incoming request via
        // UrlUtil plus the public verification path.
        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            // idplan 0 means no template was chosen; the template lookup below runs only when the
            // map is empty, so it is never reached with 0 from here.
            validation.put("idplan", "Seleccione una plantilla");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificado(iddet,
                Integer.parseInt(datadetallematricula.get("fkidcurso").toString())) == 1) {
            // Any value other than 1 lets registration go ahead.
            validation.put("curso", "Usted ya generó su certificado");
        }

        //Si no hay algun error, registra el certificado
        if (validation.isEmpty()) {
            // get() throws when the template id doesn't exist, so an unknown non-zero idplan ends
            // the request with an exception instead of a message.
            PlantillaEntity plantillaen = plantillainter.getPlantillaID(idplan).get();
            // The template's own id is passed back as a string and parsed again by the builder,
            // which also takes the certificate dates from the template.
            certificadocursopaqueteacelerado(iddet, datadetallematricula.get("fkidcurso").toString(), enlace,
                    String.valueOf(plantillaen.getIdplantilla()));

            // The detail is loaded again by id only to reach its enrolment, whose emission state
            // is updated after the certificate row is saved.
            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            matriculainter.actualzarestadoemision(idmat);
            validation.put("resp", "si");
        } else {
            // resp tells the client the outcome; on failure the idplan and curso keys hold the
            // messages to show.
            validation.put("resp", "no");
        }
        return validation;
    }

    /**
     * Regular single course: the course comes from the detail entity and a grade is required.
     */
    @PostMapping("emisioncertificado/registrarcursoregular")
    public @ResponseBody Map registrarcertificadocursoregular(@RequestParam int iddet, @RequestParam String nota,
                                                              @RequestParam int idplan, HttpServletRequest request) {
        Map validacion = new HashMap<>();
        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";
        // get() throws for an unknown detail id before any check runs.
        DetallematriculaEntity detmat = detallematriculainter.getDetallematriculaID(iddet).get();

        CursoEntity curso = detmat.getCurso();

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            validacion.put("idplan", "Seleccione una plantilla");
        }

        //valida la nota del alumno
        if (!val.vacio(nota)) {
            // The three grade checks are exclusive, so only the first failing one sets the nota
            // message; vacio returning false is what produces the required message.
            validacion.put("nota", "El campo Nota es obligatorio");
        } else if (!val.solodecimalentero(nota)) {
            validacion.put("nota", "El campo Nota debe ser numérico");
        } else if (Integer.parseInt(nota) <= 15 || Integer.parseInt(nota) > 20) {
            // Whole grades 16 through 20 pass: 15 and 21 are rejected, 16 and 20 are accepted.
            validacion.put("nota", "La nota debe estar en el rango de 16 a 20");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificado(iddet, curso.getIdcurso()) == 1) {
            // Shares the curso key with the date check below, so when both fail, the date message
            // replaces this one.
            validacion.put("curso", "Usted ya generó su certificado");
        }

        //valida que ya se pueda generar el certificado
        if (detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7)
                .isAfter(LocalDate.now())) {
            // Available from enrolment date plus course weeks plus 7 days. With duracur 4 that is
            // day 35 after enrolment; before that day this message is set, and from that day on
            // the check passes.
            String fec = val.formatoDMA(detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7));
            validacion.put("curso", "El certificado esta disponible a partir de la fecha " + fec);
        }

        //Si no hay algun error, registra el certificado
        if (validacion.isEmpty()) {
            LocalDate fechaini = detmat.getMatricula().getFecmat();

            //suma la duracion del curso en semanas + 4 dias para que termine
            LocalDate fechafin = fechaini.plusWeeks(curso.getDuracur()).plusDays(4);

            //la fecha de emision es 3 dias despues de fechafin
            LocalDate fechaemi = fechafin.plusDays(3);
            // With duracur 4 the saved dates are start day 0, end day 32 and emission day 35, so
            // the emission date is the same day the certificate became available.
            certificadocursopaqueteregular(iddet, String.valueOf(curso.getIdcurso()), enlace, String.valueOf(idplan),
                    nota, fechaini, fechafin, fechaemi);

            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            // The enrolment's emission state is updated only after the certificate row has been
            // saved.
            matriculainter.actualzarestadoemision(idmat);
            validacion.put("resp", "si");
        }
        // On failure no resp key is added, so the client sees only field messages, whereas the
        // accelerated endpoints add resp no.
        return validacion;
    }

    /**
     * Regular course inside a package: the course comes from idcur, not from the detail, so
     * duration, duplicate check and the saved course id all follow the given course.
     */
    @PostMapping("emisioncertificado/registrarpaqueteregular")
    public @ResponseBody Map registrarcertificadopaqueteregular(@RequestParam int iddet, @RequestParam String nota,
                                                                @RequestParam int idcur, @RequestParam int idplan, HttpServletRequest request) {
        Map validacion = new HashMap<>();
        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";
        DetallematriculaEntity detmat = detallematriculainter.getDetallematriculaID(iddet).get();
        // get() throws for an unknown idcur before any check runs.
        CursoEntity curso = cursointer.getCursoID(idcur).get();

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            validacion.put("idplan", "Seleccione una plantilla");
        }

        //valida la nota del alumno
        if (!val.vacio(nota)) {
            validacion.put("nota", "El campo Nota es obligatorio");
        } else if (!val.solodecimalentero(nota)) {
            validacion.put("nota", "El campo Monto debe ser numérico");
        } else if (Integer.parseInt(nota) <= 15 || Integer.parseInt(nota) > 20) {
            // Same 16-to-20 whole-grade rule as the single-course regular registration.
            validacion.put("nota", "La nota debe estar en el rango de 16 a 20");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificado(iddet, idcur) == 1) {
            // The duplicate test pairs the detail with idcur, so each course of a package can get
            // its own certificate under the same detail.
            validacion.put("curso", "Usted ya generó su certificado");
        }

        //valida que ya se pueda generar el certificado
        if (detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7)
                .isAfter(LocalDate.now())) {
            // The waiting period uses the duration of the packaged course from idcur, not of any
            // course on the detail.
            String fec = val.formatoDMA(detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7));
            validacion.put("curso", "El certificado esta disponible a partir de la fecha " + fec);
        }

        //Si no hay algun error, registra el certificado
        if (validacion.isEmpty()) {
            LocalDate fechaini = detmat.getMatricula().getFecmat();

            //suma la duracion del curso en semanas + 4 dias para que termine
            LocalDate fechafin = fechaini.plusWeeks(curso.getDuracur()).plusDays(4);

            //la fecha de emision es 3 dias despues de fechafin
            LocalDate fechaemi = fechafin.plusDays(3);
            // Dates are computed the same way as for a single regular course, using the packaged
            // course's duration.
            certificadocursopaqueteregular(iddet, String.valueOf(curso.getIdcurso()), enlace, String.valueOf(idplan),
                    nota, fechaini, fechafin, fechaemi);

            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            matriculainter.actualzarestadoemision(idmat);
            // As in the single-course case, failure leaves no resp key in the map.
            validacion.put("resp", "si");
        }
        return validacion;
    }

    /**
     * Accelerated course inside a package: neither the detail nor the course is loaded for
     * checking; only the template and duplicate checks run, with the course id taken directly from
     * idcur.
     */
    @PostMapping("emisioncertificado/registrarpaqueteacelerado")
    public @ResponseBody Map registrarcertificadopaqueteacelerado(@RequestParam int iddet, @RequestParam int idcur,
                                                                  @RequestParam int idplan, HttpServletRequest request) {
        Map validation = new HashMap<>();
        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            validation.put("idplan", "Seleccione una plantilla");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificado(iddet, idcur) == 1) {
            validation.put("curso", "Usted ya generó su certificado");
        }

        //Si no hay algun error, registra el certificado
        if (validation.isEmpty()) {
            // idplan is not looked up before this call, so an unknown non-zero id makes the
            // builder's get() throw.
            certificadocursopaqueteacelerado(iddet, String.valueOf(idcur), enlace, String.valueOf(idplan));

            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            // Emission state is updated only after the certificate row is saved, as in the other
            // endpoints.
            matriculainter.actualzarestadoemision(idmat);
            validation.put("resp", "si");
        } else {
            validation.put("resp", "no");
        }
        return validation;
    }

    /**
     * Same flow as the accelerated single-course registration, except that the duplicate test
     * calls existecertificadoremitir, so which existing rows block a new certificate depends on
     * that query.
     */
    @PostMapping("emisioncertificado/registrarcursoaceleradovolver")
    public @ResponseBody Map registrarcertificadocursoaceleradovolver(@RequestParam int iddet, @RequestParam int idplan,
                                                                      HttpServletRequest request) {
        Map validation = new HashMap<>();
        Map<String, Object> datadetallematricula = detallematriculainter.getDetallematricula(iddet);

        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            validation.put("idplan", "Seleccione una plantilla");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificadoremitir(iddet,
                Integer.parseInt(datadetallematricula.get("fkidcurso").toString())) == 1) {
            // Any value other than 1 from existecertificadoremitir lets a new certificate be saved
            // alongside the earlier ones.
            validation.put("curso", "Usted ya generó su certificado");
        }

        //Si no hay algun error, registra el certificado
        if (validation.isEmpty()) {
            PlantillaEntity plantillaen = plantillainter.getPlantillaID(idplan).get();
            // The template dates and the grade from val are used again, so the new row is
            // independent of any earlier certificate's values.
            certificadocursopaqueteacelerado(iddet, datadetallematricula.get("fkidcurso").toString(), enlace,
                    String.valueOf(plantillaen.getIdplantilla()));

            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            matriculainter.actualzarestadoemision(idmat);
            validation.put("resp", "si");
        } else {
            validation.put("resp", "no");
        }
        return validation;
    }

    /**
     * Same checks and dates as the regular single-course registration, with
     * existecertificadoremitir as the duplicate test.
     */
    @PostMapping("emisioncertificado/registrarcursoregularvolver")
    public @ResponseBody Map registrarcertificadocursoregularvolver(@RequestParam int iddet, @RequestParam String nota,
                                                                    @RequestParam int idplan, HttpServletRequest request) {
        Map validacion = new HashMap<>();
        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";
        DetallematriculaEntity detmat = detallematriculainter.getDetallematriculaID(iddet).get();

        CursoEntity curso = detmat.getCurso();

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            validacion.put("idplan", "Seleccione una plantilla");
        }

        //valida la nota del alumno
        if (!val.vacio(nota)) {
            validacion.put("nota", "El campo Nota es obligatorio");
        } else if (!val.solodecimalentero(nota)) {
            validacion.put("nota", "El campo Nota debe ser numérico");
        } else if (Integer.parseInt(nota) <= 15 || Integer.parseInt(nota) > 20) {
            validacion.put("nota", "La nota debe estar en el rango de 16 a 20");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificadoremitir(iddet, curso.getIdcurso()) == 1) {
            // Shares the curso key with the date check, so the date message replaces this one when
            // both fail.
            validacion.put("curso", "Usted ya generó su certificado");
        }

        //valida que ya se pueda generar el certificado
        if (detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7)
                .isAfter(LocalDate.now())) {
            String fec = val.formatoDMA(detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7));
            validacion.put("curso", "El certificado esta disponible a partir de la fecha " + fec);
        }

        //Si no hay algun error, registra el certificado
        if (validacion.isEmpty()) {
            LocalDate fechaini = detmat.getMatricula().getFecmat();

            //suma la duracion del curso en semanas + 4 dias para que termine
            LocalDate fechafin = fechaini.plusWeeks(curso.getDuracur()).plusDays(4);

            //la fecha de emision es 3 dias despues de fechafin
            LocalDate fechaemi = fechafin.plusDays(3);
            // Saves a new row with freshly computed dates and the grade typed for this request.
            certificadocursopaqueteregular(iddet, String.valueOf(curso.getIdcurso()), enlace, String.valueOf(idplan),
                    nota, fechaini, fechafin, fechaemi);

            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            matriculainter.actualzarestadoemision(idmat);
            validacion.put("resp", "si");
        }
        // Failure again returns field messages without a resp key.
        return validacion;
    }

    /**
     * Same as the regular package registration, with existecertificadoremitir as the duplicate
     * test.
     */
    @PostMapping("emisioncertificado/registrarpaqueteregularvolver")
    public @ResponseBody Map registrarcertificadopaqueteregularvolver(@RequestParam int iddet,
                                                                      @RequestParam String nota, @RequestParam int idcur, @RequestParam int idplan,
                                                                      HttpServletRequest request) {
        Map validacion = new HashMap<>();
        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";
        DetallematriculaEntity detmat = detallematriculainter.getDetallematriculaID(iddet).get();
        CursoEntity curso = cursointer.getCursoID(idcur).get();

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            validacion.put("idplan", "Seleccione una plantilla");
        }

        //valida la nota del alumno
        if (!val.vacio(nota)) {
            validacion.put("nota", "El campo Nota es obligatorio");
        } else if (!val.solodecimalentero(nota)) {
            validacion.put("nota", "El campo Monto debe ser numérico");
        } else if (Integer.parseInt(nota) <= 15 || Integer.parseInt(nota) > 20) {
            validacion.put("nota", "La nota debe estar en el rango de 16 a 20");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificadoremitir(iddet, idcur) == 1) {
            // The duplicate test pairs the detail with idcur, as in the first-issue package
            // variant.
            validacion.put("curso", "Usted ya generó su certificado");
        }

        //valida que ya se pueda generar el certificado
        if (detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7)
                .isAfter(LocalDate.now())) {
            String fec = val.formatoDMA(detmat.getMatricula().getFecmat().plusWeeks(curso.getDuracur()).plusDays(7));
            validacion.put("curso", "El certificado esta disponible a partir de la fecha " + fec);
        }

        //Si no hay algun error, registra el certificado
        if (validacion.isEmpty()) {
            LocalDate fechaini = detmat.getMatricula().getFecmat();

            //suma la duracion del curso en semanas + 4 dias para que termine
            LocalDate fechafin = fechaini.plusWeeks(curso.getDuracur()).plusDays(4);

            //la fecha de emision es 3 dias despues de fechafin
            LocalDate fechaemi = fechafin.plusDays(3);
            // The course id saved is the one from idcur, read back from the loaded course entity.
            certificadocursopaqueteregular(iddet, String.valueOf(curso.getIdcurso()), enlace, String.valueOf(idplan),
                    nota, fechaini, fechafin, fechaemi);

            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            matriculainter.actualzarestadoemision(idmat);
            validacion.put("resp", "si");
        }
        return validacion;
    }

    /**
     * Same as the accelerated package registration, with existecertificadoremitir as the duplicate
     * test.
     */
    @PostMapping("emisioncertificado/registrarpaqueteaceleradovolver")
    public @ResponseBody Map registrarcertificadopaqueteaceleradovolver(@RequestParam int iddet, @RequestParam int idcur,
                                                                        @RequestParam int idplan, HttpServletRequest request) {
        Map validation = new HashMap<>();
        String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";

        //valida que se haya enviado una plantilla
        if (idplan == 0) {
            validation.put("idplan", "Seleccione una plantilla");
        }

        //existecertificado
        //1 existe
        //0 no existe
        //valida que no se genere 2 certificados para un mismo curso
        if (gescertificadointer.existecertificadoremitir(iddet, idcur) == 1) {
            validation.put("curso", "Usted ya generó su certificado");
        }

        //Si no hay algun error, registra el certificado
        if (validation.isEmpty()) {
            // No detail or template is loaded before this call, so unknown ids fail inside the
            // builder with an exception.
            certificadocursopaqueteacelerado(iddet, String.valueOf(idcur), enlace, String.valueOf(idplan));

            int idmat = detallematriculainter.getDetallematriculaID(iddet).get().getMatricula().getIdmatricula();
            matriculainter.actualzarestadoemision(idmat);
            validation.put("resp", "si");
        } else {
            validation.put("resp", "no");
        }
        return validation;
    }

    /**
     * POST endpoint that returns the certificate bytes for display in the browser under the fixed
     * name certificado.pdf.
     */
    @PostMapping("emisioncertificado/descargar")
    public @ResponseBody ResponseEntity<byte[]> descargarcertificado(
            @RequestParam(name = "impresion", defaultValue = "no", required = false) String impresion,
            @RequestParam String idmat, @RequestParam int idges) {
        // impresion defaults to no and is passed unchanged to the service, together with the
        // enrolment id as a string and the certificate id.
        try {
            // Llama al método que obtiene el archivo
            byte[] pdfBytes = generarcertificado(idmat, idges, impresion);

            // Configura los encabezados de la respuesta
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_PDF);
            // inline asks the browser to display the file rather than save it; the name is the
            // same for every certificate.
            headers.setContentDisposition(ContentDisposition.inline().filename("certificado.pdf").build());

            // Retorna la respuesta con el archivo
            return ResponseEntity.ok()
                    .headers(headers)
                    .body(pdfBytes);
        } catch (Exception e) {
            // The exception is discarded here, so the client gets a 500 with an empty body and no
            // message.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .build();
        }
    }

    /**
     * Bulk generation for the enrolments returned for the date string fec, which is passed to the
     * service unparsed.
     */
    @PostMapping("emisioncertificado/enviarcertificadovasivo")
    public @ResponseBody Map enviocertificadomasivo(@RequestParam String fec, HttpServletRequest request) {
        Map<String, Object> validacion = new HashMap<>();
        // The emptiness test and the list used below come from two separate calls to
        // getMatriculafecha.
        if (matriculainter.getMatriculafecha(fec).isEmpty()) {
            validacion.put("resp", "no");
            validacion.put("msj", "No hay certificados por generar");
        } else {
            List<Map<String, Object>> datamatricula = matriculainter.getMatriculafecha(fec);
            String enlace = UrlUtil.getApplicationUrl(request) + "/aulavirtual/certificado/verificar/";
            for (Map<String, Object> matricula : datamatricula) {
                // One call per enrolment row, all given the same verification link; the loop has
                // no try block, so an exception from one row stops the remaining rows and fails
                // the request.
                gescertificadointer.generacertificadomasivo(matricula, enlace);
            }
            // resp si is set only after the loop has returned for every row.
            validacion.put("resp", "si");
            validacion.put("msj", "El envío de certificado esta en curso");
        }
        return validacion;
    }

    /**
     * Always sets the state to Inválido and returns the same message whatever the state was;
     * nothing here sets Válido again.
     */
    @PostMapping("emisioncertificado/revocarcertificado/{idges}")
    public @ResponseBody String revocaractivarcertificado(@PathVariable int idges) {
        // get() throws when no certificate has this id, so the request fails instead of returning
        // a message.
        GesCertificadoEntity gescertificadoen = gescertificadointer.getGescertificadoIDCert(idges).get();
        gescertificadoen.setEstagescert(EstadoGesCert.Inválido);

        gescertificadointer.save(gescertificadoen);
        return "El certificado cambió de estado";
    }

    /**
     * Builds and saves the certificate row for the regular endpoints from already checked input;
     * ids arrive as strings and are parsed here, so text that is not a number throws
     * NumberFormatException.
     */
    public void certificadocursopaqueteregular(int iddet, String idcur, String enlace, String idplan, String nota,
                                               LocalDate fecini, LocalDate fecfin, LocalDate fecemi) {
        PlantillaEntity plantillaen = plantillainter.getPlantillaID(Integer.parseInt(idplan)).get();

        GesCertificadoEntity gescertificadoen = new GesCertificadoEntity();
        gescertificadoen.setPlantilla(plantillaen);
        // The hour type is copied from the template, so changing the template later doesn't change
        // rows already saved.
        gescertificadoen.setTipohoragescert(plantillaen.getTipohoraplan());
        // The QR code value comes from the val helper, and a new value is requested for each row.
        gescertificadoen.setCodqrgescert(val.getCodigoCert());
        gescertificadoen.setEstagescert(EstadoGesCert.Válido);
        gescertificadoen.setUrlgescert(enlace);
        gescertificadoen.setExistegescert("SI");
        gescertificadoen.setIdcurgescert(Integer.parseInt(idcur));
        // Every row built here has cantgescert 1, existegescert SI and state Válido.
        gescertificadoen.setCantgescert(1);
        gescertificadoen.setFecinigescert(fecini);
        gescertificadoen.setFecfingescert(fecfin);
        gescertificadoen.setFecemigescert(fecemi);
        // fecrealgescert and horarealgescert record the server's local date and time at build
        // time, separate from the computed course dates.
        gescertificadoen.setFecrealgescert(LocalDate.now());
        gescertificadoen.setHorarealgescert(LocalTime.now());
        // new BigDecimal keeps the grade as typed, so 18 is stored as 18; the range check happened
        // in the caller.
        gescertificadoen.setNotagescert(new BigDecimal(nota));
        // The detail entity is loaded again by id to link the certificate to it; get() throws if
        // it is gone.
        gescertificadoen.setDetallematricula(detallematriculainter.getDetallematriculaID(iddet).get());

        // A single save; callers update the enrolment's emission state only after this returns.
        gescertificadointer.save(gescertificadoen);
    }

    /**
     * Same fields as the regular builder, except that the grade comes from val.getnotaleatorio and
     * the three course dates come from the template.
     */
    public void certificadocursopaqueteacelerado(int iddet, String idcur, String enlace, String idplan) {
        PlantillaEntity plantillaen = plantillainter.getPlantillaID(Integer.parseInt(idplan)).get();

        GesCertificadoEntity gescertificadoen = new GesCertificadoEntity();
        gescertificadoen.setPlantilla(plantillaen);
        gescertificadoen.setTipohoragescert(plantillaen.getTipohoraplan());
        gescertificadoen.setCodqrgescert(val.getCodigoCert());
        gescertificadoen.setEstagescert(EstadoGesCert.Válido);
        gescertificadoen.setUrlgescert(enlace);
        gescertificadoen.setExistegescert("SI");
        gescertificadoen.setIdcurgescert(Integer.parseInt(idcur));
        gescertificadoen.setCantgescert(1);
        gescertificadoen.setFecrealgescert(LocalDate.now());
        gescertificadoen.setHorarealgescert(LocalTime.now());
        // No grade is supplied on this path; BigDecimal.valueOf wraps the value returned by the
        // helper.
        gescertificadoen.setNotagescert(BigDecimal.valueOf(val.getnotaleatorio()));
        // Start, end and emission dates are copied from the template, so every certificate made
        // from one template carries the same three dates.
        gescertificadoen.setFecinigescert(plantillaen.getFeciniplan());
        gescertificadoen.setFecfingescert(plantillaen.getFecfinplan());
        gescertificadoen.setFecemigescert(plantillaen.getFecemiplan());
        gescertificadoen.setDetallematricula(detallematriculainter.getDetallematriculaID(iddet).get());

        // Saved the same way as the regular builder's row, before the caller updates the
        // enrolment.
        gescertificadointer.save(gescertificadoen);
    }

    /**
     * Delegate used by the download endpoint; the service returns the PDF bytes, and any exception
     * it throws reaches the caller's catch.
     */
    public byte[] generarcertificado(String idmat, int idges, String impresion) {
        return gescertificadointer.getCertificado(idmat, idges, impresion);
    }

    @GetMapping("emisioncertificado/descargarsobre/{idmat}")
    public ResponseEntity<byte[]> descargarcertificado(@PathVariable String idmat) {
        try {
            // Genera el sobre con los datos del encargado
            Map data = matriculainter.getInfoSobre(idmat);
            // The keys dnienc, nomenc, apeenc, celenc, nom_dep, nom_prov and nom_dist must all
            // have values; a null throws in toString and ends in the 500 branch. The name is given
            // name and surname trimmed and joined by a space, and the place is department -
            // province - district.
            byte[] pdfBytes = val.generarsobre(data.get("dnienc").toString(),
                    data.get("nomenc").toString().trim() + " " + data.get("apeenc").toString().trim(),
                    data.get("celenc").toString().trim(),
                    data.get("nom_dep").toString().trim() + " - " + data.get("nom_prov").toString().trim() + " - "
                            + data.get("nom_dist").toString().trim());

            // Configura los encabezados de la respuesta
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_PDF);
            // The file name is built from the same trimmed given name and surname, joined by a
            // space and followed by .pdf.
            headers.setContentDisposition(ContentDisposition.inline()
                    .filename(
                            data.get("nomenc").toString().trim() + " " + data.get("apeenc").toString().trim() + ".pdf")
                    .build());

            // Retorna la respuesta con el archivo
            return ResponseEntity.ok()
                    .headers(headers)
                    .body(pdfBytes);
        } catch (Exception e) {
            // Any failure, including a missing key, gives a 500 with an empty body.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .build();
        }
    }

    /**
     * Returns the audit rows the audit service keeps for this certificate id.
     */
    @GetMapping("emisioncertificado/historial/{idcert}")
    public @ResponseBody List getHistorial(@PathVariable int idcert) {
        return auditaCertificadoService.getHistorial(idcert);
    }
}
