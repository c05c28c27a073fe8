/*
 * Serves the start page and three endpoints behind it: the signed-in user's profile picture, a
 * count of Moodle courses for each active virtual classroom, and a once-a-day attendance check-in.
 * Each handler starts from the current user given by userService.getinfouser() or from the active
 * classrooms, queries the injected services, and returns either a view name or a body that is
 * serialized directly. The check-in first needs a projection for the user, then rejects a second
 * record for the same day, then compares the current time with a fixed entry time to choose the
 * status.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Entity.AsistenciaEntity;
import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.ProyeccionEntity;
import com.dorsatia.curso.Entity.UserEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.AsistenciaService;
import com.dorsatia.curso.service.AulavirtualService;
import com.dorsatia.curso.service.CursomoodleService;
import com.dorsatia.curso.service.ProyeccionService;
import com.dorsatia.curso.service.UserService;

import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class InicioController {

    /**
     * Services come in through the constructor that RequiredArgsConstructor generates for the
     * final fields.
     */
    private final UserService userService;
    private final AulavirtualService aulavirtualService;
    private final CursomoodleService cursomoodleService;
    private final ProyeccionService proyeccionService;
    private final AsistenciaService asistenciaService;
    /**
     * Not final, so it is built here rather than injected; it is used only to format the date for
     * the duplicate check.
     */
    Validation val = new Validation();

    @GetMapping("/inicio")
    public String Inicio(Model model) {
        // Passed to the inicio view along with the view name.
        model.addAttribute("activePage", "inicio");
        return "inicio";
    }

    @GetMapping("usuario/perfil/foto")
    @ResponseBody
    public ResponseEntity<Resource> getImagematricula() {
        UserEntity user = userService.getinfouser();
        String filename;
        String img = user.getImguser();

        // Fall back to the default picture when the user has none or the file is missing
        if (img != null && !img.equalsIgnoreCase("")) {
            // The stored name is kept only if a file with that name exists under Info.urlimg.
            File f = new File(Info.urlimg + "/" + img);
            if (f.exists()) {
                filename = img;
            } else {
                filename = "userdefecto.png";
            }
        } else {
            filename = "userdefecto.png";
        }
        ResponseEntity<Resource> response = null;
        try {
            // normalize() collapses any "." or ".." segments before the path is turned into a URL
            // resource.
            Path filePath = Paths.get(Info.urlimg).resolve(filename).normalize();
            Resource resource = new UrlResource(filePath.toUri());

            // If the file can't be read, response stays null and null is what the method returns.
            if (resource.exists() && resource.isReadable()) {
                response = ResponseEntity.ok()
                        .header("Content-Disposition", "attachment; filename=\"" + resource.getFilename() + "\"")
                        .body(resource);
            }
        } catch (MalformedURLException e) {
            response = ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
        return response;
    }

    @GetMapping("/inicio/notificacion")
    @ResponseBody
    public List cantidadCursoMoodle() {
        List<Map<String, Object>> lista = new ArrayList<>();
        // Builds one map per active classroom with keys cantidad and nombre; with no active
        // classroom the list is empty.
        for (AulavirtualEntity aula : aulavirtualService.getAulavirtualActivo()) {
            Map data = new HashMap<>();
            data.put("cantidad", cursomoodleService.getCantidadCursomoodle(aula.getIdaulavirtual()));
            data.put("nombre", aula.getNomaula());
            lista.add(data);
        }
        return lista;
    }

    @PostMapping("inicio/guardarasistencia")
    @ResponseBody
    public Map guardarasistencia() {
        Map data = new HashMap<>();
        UserEntity user = userService.getinfouser();
        // A null result means the user has no projection registered for the lookup, which ends in
        // resp "no".
        ProyeccionEntity proyeccion = proyeccionService.getProyeccionUserFec(user.getId().intValue());
        if (proyeccion != null) {
            LocalDate fechaAsistencia = LocalDate.now();
            // A result of 1 means attendance already exists for this projection on today's date,
            // formatted by val.
            if (asistenciaService.existeasistencia(val.formatoAMD(fechaAsistencia), proyeccion.getIdproyeccion()) == 1) {
                data.put("resp", "existe");
                data.put("msj", "Ya has registrado tu asistencia");
            } else {
                // Arrivals after 08:05 are recorded as late
                LocalTime horaEntrada = LocalTime.of(8, 5);
                LocalTime horaRegistro = LocalTime.now();
                String estado;
                int minutosTarde;

                // Example: at exactly 08:05 the time is not after the entry time, so PRESENTE with
                // 0 minutes; at 08:17:40 it is TARDE and toMinutes() truncates to 12.
                if (!horaRegistro.isAfter(horaEntrada)) {
                    estado = "PRESENTE";
                    minutosTarde = 0;
                } else {
                    estado = "TARDE";
                    minutosTarde = (int) Duration.between(horaEntrada, horaRegistro).toMinutes();
                }

                AsistenciaEntity asistencia = new AsistenciaEntity();
                asistencia.setProyeccion(proyeccion);
                asistencia.setCreatedat(LocalDateTime.now());
                asistencia.setEstadoasis(estado);
                asistencia.setFecasis(fechaAsistencia);
                asistencia.setHoraasis(horaRegistro);
                // The responsible name is read from the person linked to the current user, fetched
                // a second time here.
                asistencia.setNomrespasis(userService.getinfouser().getPersona().getNomper());
                asistencia.setMintarde(minutosTarde);
                asistenciaService.guardarAsistencia(asistencia);

                // The resp values "si", "existe" and "no" let the caller tell the three outcomes
                // apart, with msj as the text to show.
                data.put("resp", "si");
                data.put("msj", "La asistencia se registró correctamente");
            }
        } else {
            data.put("resp", "no");
            data.put("msj", "Falta registrar la proyección");
        }
        return data;
    }

}
