/*
 * Backs the prospect history page: one endpoint returns the view, and the others return assignment
 * dates, prospects for a date, details filtered by user, date and search text, or remove an
 * assignment or delete a prospect. All five endpoints require the 'Historial Prospecto' authority.
 * The two POST endpoints answer "si" once the service call returns; a failure surfaces as an
 * exception, not as a different answer.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.service.ProspectoService;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class HistorialprosController {
    private final ProspectoService prospectointer;

    @PreAuthorize("hasAuthority('Historial Prospecto')")
    @GetMapping("/historialprospecto")
    public String Docente(Model model){
        model.addAttribute("activePage", "historialprospecto");
        return "historialprospecto";
    }

    @PreAuthorize("hasAuthority('Historial Prospecto')")
    @GetMapping("historialprospecto/mprospecto")
    @ResponseBody
    public List<Map<String, String>> getProspecto(@RequestParam("fec") String fecha){
        // The date is passed as the raw request string, so its format is interpreted by the
        // service.
        return prospectointer.getprospectofecha(fecha);
    }

    @PreAuthorize("hasAuthority('Historial Prospecto')")
    @GetMapping("historialprospecto/mfecha")
    @ResponseBody
    public List<Map<String, String>> getFecha(){
        return prospectointer.getfechaasignada();
    }

    @PreAuthorize("hasAuthority('Historial Prospecto')")
    @GetMapping("historialprospecto/mdetalleprospecto")
    @ResponseBody
    public List<Map<String, String>> getDetalleprospecto(@RequestParam("usu") String usu, @RequestParam("fec") String fecha, @RequestParam("bus")String bus){
        // All three filters are required request parameters, so a call without bus fails binding
        // before the service.
        return prospectointer.getprospectodetalle(usu,fecha,bus);
    }

    @PreAuthorize("hasAuthority('Historial Prospecto')")
    @PostMapping("historialprospecto/quitarasignacion")
    @ResponseBody
    public String quitarasig(@RequestParam("usu") String usu, @RequestParam("fec") String fecha, @RequestParam("base")String base){
        // The assignment is identified by user, date and base together.
        prospectointer.quitarasignacion(usu,fecha,base);
        return "si";
    }

    @PreAuthorize("hasAuthority('Historial Prospecto')")
    @PostMapping("historialprospecto/eliminar")
    @ResponseBody
    public String eliminarprospecto(@RequestParam("idpro") String  idpro){
        // "si" only means the service returned without throwing.
        prospectointer.eliminarprospecto(idpro);
        return "si";
    }
}
