/*
 * Serves the attendance page, lists attendance for a date, and records or updates a single
 * attendance entry for a projection on a given date. Saving reads the projection's start date from
 * ProyeccionService. If no state is given, it derives one from the current clock time. It asks
 * AsistenciaService whether a record already exists, so a given projection and date is updated in
 * place instead of being inserted again.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.AsistenciaEntity;
import com.dorsatia.curso.service.AsistenciaService;
import com.dorsatia.curso.service.ProyeccionService;
import com.dorsatia.curso.service.UserService;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@AllArgsConstructor
public class AsistenciaController {
    private final AsistenciaService asistenciaService;
    private final ProyeccionService proyeccionService;
    private final UserService userService;
    @PreAuthorize("hasAuthority('Asistencia')")
    @GetMapping("/asistencia")
    public String asistencia(Model model) {
        model.addAttribute("activePage", "asistencia");
        return "asistencia";
    }

    @PreAuthorize("hasAuthority('Asistencia')")
    @GetMapping("/asistencia/masistencia")
    @ResponseBody
    public List masistencia(
            @RequestParam String fec
    ) {
        return asistenciaService.getAsistencia(fec);
    }

    @PreAuthorize("hasAuthority('Asistencia')")
    @PostMapping("/asistencia/guardarasistencia")
    @ResponseBody
    public Map guardarasistencia(
            @RequestParam(required = false) String estado,
            @RequestParam String idpro,
            @RequestParam String fec){

        Map data = new HashMap();

        // parseInt throws on a non-numeric idpro, and Optional.get throws if no projection has
        // that id; neither exception is caught here.
        LocalDate fechaIngreso = this.proyeccionService
                .getProyeccionID(Integer.parseInt(idpro))
                .get()
                .getFecproy();

        // LocalDate.parse expects fec in ISO yyyy-MM-dd form, and the same string is later passed
        // to the existence lookup and stored as the attendance date.
        LocalDate fechaAsistencia = LocalDate.parse(fec);

        int minutosTarde = 0;

        if (fechaAsistencia.isBefore(fechaIngreso)) {
            data.put("resp","no");
            data.put("msj","No se puede registrar asistencia antes de la fecha de proyección");
        }else {
            // The cutoff is 08:03 server time. A registration at or before it is PRESENTE and one
            // after it is TARDE; for example, at 08:20 the duration from 08:03 is 17 minutes,
            // which is stored as mintarde.
            LocalTime horaEntrada = LocalTime.of(8, 3);
            LocalTime horaRegistro = LocalTime.now();

            // An explicit estado from the client skips the clock check, so minutosTarde stays 0
            // even though the current time is still stored as horaasis.
            if (estado == null || estado.isEmpty()) {
                if (!horaRegistro.isAfter(horaEntrada)) {
                    estado = "PRESENTE";
                    minutosTarde = 0;
                } else {
                    estado = "TARDE";
                    minutosTarde = (int) Duration.between(horaEntrada, horaRegistro).toMinutes();
                }
            }

            AsistenciaEntity asistencia;

            // When existeasistencia returns exactly 1, the existing record is loaded and only
            // updatedat is stamped, so createdat is kept. Otherwise a new entity is linked to the
            // projection and given a createdat timestamp.
            if (this.asistenciaService.existeasistencia(fec, Integer.parseInt(idpro)) == 1) {
                asistencia = this.asistenciaService
                        .getAsistenciaIDPRO(fec, Integer.parseInt(idpro));
                asistencia.setUpdatedat(LocalDateTime.now());
            } else {
                asistencia = new AsistenciaEntity();
                asistencia.setProyeccion(
                        this.proyeccionService.
                                getProyeccionID(Integer.parseInt(idpro)).get()
                );
                asistencia.setCreatedat(LocalDateTime.now());
            }

            asistencia.setEstadoasis(estado);
            asistencia.setFecasis(LocalDate.parse(fec));
            asistencia.setHoraasis(horaRegistro);
            // The responsible name comes from the person record of the logged-in user.
            asistencia.setNomrespasis(
                    this.userService.getinfouser().getPersona().getNomper()
            );
            asistencia.setMintarde(minutosTarde);

            this.asistenciaService.guardarAsistencia(asistencia);
            data.put("resp","si");
            data.put("msj","La asistencia se registró correctamente");
        }
        return data;
    }


}
