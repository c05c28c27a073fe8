/*
 * Backs the course template ("plantilla") screen with one page view, JSON lookups and POST
 * endpoints that create, edit, activate or deactivate templates and mark them as the course
 * default. Creation and editing run the same field checks, which gather Spanish messages into a
 * map keyed by field name. Only when that map stays empty are the dates derived and the entity
 * saved. Every response carries "resp" set to "si" or "no" next to any errors. Creating also
 * copies each syllabus row of the course into a detail record linked to the new template, so the
 * template is saved first.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.CursoEntity;
import com.dorsatia.curso.Entity.DetplantillaEntity;
import com.dorsatia.curso.Entity.EstadoEnum;
import com.dorsatia.curso.Entity.PlantillaEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.CursoService;
import com.dorsatia.curso.service.DetplantillaService;
import com.dorsatia.curso.service.PlantillaService;
import com.dorsatia.curso.service.TemarioService;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class PlantillaController {

    private final CursoService cursointer;
    private final DetplantillaService detplantillainter;
    private final PlantillaService plantillainter;
    private final TemarioService temariointer;

    /**
     * Used by save and edit for the presence and digits-only checks; the calls treat a false
     * result from vacio as a missing value.
     */
    Validation val = new Validation();

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @GetMapping("/plantilla")
    public String Plantilla(Model model){
        // The view reads activePage; the returned name selects the plantilla template.
        model.addAttribute("activePage", "plantilla");
        return "plantilla";
    }

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @GetMapping("/plantilla/mcurso")
    @ResponseBody
    public List<Map<String, Object>> getCursoActivo(){
        return cursointer.getCursoActivo();
    }

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @GetMapping("/plantilla/mostrar/{id}")
    @ResponseBody
    public Map getData(@PathVariable int id){
        // The course lookup is unwrapped with get(), so an unknown id ends the request with an
        // exception. Map.of also rejects null values, so a null template list fails too.
        return Map.of(
                "curso",cursointer.getCursoID(id).get(),
                "plantilla",plantillainter.getPlantillaAllIDCurso(id));
    }

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @PostMapping("/plantilla/{id}")
    @ResponseBody
    public Map save(@PathVariable int id,
            @RequestParam String fec,
            @RequestParam String dura,
            @RequestParam String hora,
            @RequestParam String tipohora){
        // Errors are keyed by form field name, with "tema" for the syllabus check, so the client
        // can place each message; any entry blocks saving.
        Map validacion = new HashMap<>();
        if (!val.vacio(fec)) {
            validacion.put("fec", "El campo Fecha es obligatorio");
        }
        if (!val.vacio(dura)) {
            validacion.put("dura", "El campo Duración es obligatorio");
        }else {
            if (!val.soloenteros(dura)) {
                validacion.put("dura", "El campo Duración debe ser numérico");
            }else {
                if (dura.equalsIgnoreCase("0")) {
                    validacion.put("dura", "El campo Duración debe ser diferente de 0");
                }
            }
        }
        if (!val.vacio(hora)) {
            validacion.put("hora", "El campo Hora es obligatorio");
        }else {
            if (!val.soloenteros(hora)) {
                validacion.put("hora", "El campo Horas debe ser numérico");
            }else {
                if (hora.equalsIgnoreCase("0")) {
                    validacion.put("hora", "El campo Horas debe ser diferente de 0");
                }
            }
        }
        // A tipohora of "0" means no type was chosen in the form.
        if (tipohora.equalsIgnoreCase("0")) {
            validacion.put("tipohora", "Seleccione un tipo de hora");
        }
        // Templates need syllabus rows, because their detail records are copied from those rows
        // below.
        if (temariointer.getTemario(id).isEmpty()) {
            validacion.put("tema", "El curso no tiene Temario");
        }
        if (validacion.isEmpty()) {
            /*Grabando*/
            LocalDate fechaini = LocalDate.parse(fec);
            // The end date is dura whole weeks plus four days. For example, a Monday start with
            // dura 2 gives 14 + 4 = 18 days later, a Friday. The emission date adds 3 more, 21
            // days after the start.
            LocalDate fechafin = fechaini.plusWeeks(Integer.parseInt(dura)).plusDays(4);
            LocalDate fechaemi = fechafin.plusDays(3);
            PlantillaEntity plantillaen = new PlantillaEntity();
            plantillaen.setCurso(cursointer.getCursoID(id).get());
            plantillaen.setEstado(EstadoEnum.ACTIVO);
            plantillaen.setFeciniplan(fechaini);
            plantillaen.setFecfinplan(fechafin);
            plantillaen.setTipohoraplan(tipohora.trim());
            plantillaen.setFecemiplan(fechaemi);
            plantillaen.setHoraplan(Integer.parseInt(hora));
            plantillaen.setDuraplan(Integer.parseInt(dura));
            // New templates start as non-default; only cambiarpredeterminada turns the flag on.
            plantillaen.setPredeterminada(0);
            // The name is the course code, a hyphen and today's date in ISO form.
            plantillaen.setNomplan(cursointer.getCursoID(id).get().getCodcur() + "-" + LocalDate.now());
            // Saved before the details so each detail can reference the stored template.
            plantillainter.save(plantillaen);
            // Grabar detalle
            List<Map<String, Object>> datatemario = temariointer.getTemario(id);
            for (Map<String, Object> datatem : datatemario) {
                DetplantillaEntity detplantillaen = new DetplantillaEntity();
                // Each syllabus row must hold non-null nomtem, modtem and tematem values, or
                // toString throws partway through and leaves the earlier details saved.
                detplantillaen.setNomdetplan(datatem.get("nomtem").toString());
                detplantillaen.setModdetplan(datatem.get("modtem").toString());
                detplantillaen.setTemadetplan(datatem.get("tematem").toString());
                detplantillaen.setPlantilla(plantillaen);
                detplantillainter.save(detplantillaen);
            }
            // "si" tells the client that the template and all its details were stored.
            validacion.put("resp", "si");
        }else {
            validacion.put("resp", "no");
        }
        return validacion;
    }

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @PostMapping("/plantilla/cambiarestado/{idplan}")
    @ResponseBody
    public Map cambiarestado(@PathVariable int idplan){
        Map validacion = new HashMap<>();
        // An unknown template id makes get() throw instead of returning a "no" response.
        PlantillaEntity plantillaen = plantillainter.getPlantillaID(idplan).get();
        // The enum name is compared as text, so any state other than ACTIVO becomes ACTIVO.
        if (plantillaen.getEstado().toString().equalsIgnoreCase("ACTIVO")) {
            plantillaen.setEstado(EstadoEnum.INACTIVO);
        }else{
            plantillaen.setEstado(EstadoEnum.ACTIVO);
        }
        validacion.put("resp", "si");
        plantillainter.save(plantillaen);
        return validacion;
    }

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @PostMapping("/plantilla/cambiarpredeterminada/{idplan}")
    @ResponseBody
    public Map cambiarpredeterminada(@PathVariable int idplan){
        Map validacion = new HashMap<>();
        PlantillaEntity plantillaen = plantillainter.getPlantillaID(idplan).get();
        // The flag is set only when the count of default templates for this template's course is
        // zero. While that count is nonzero this endpoint never adds a second default and returns
        // a message instead.
        if (plantillainter.existePlantillaPredeterminada(plantillaen.getCurso().getIdcurso())==0) {
            plantillaen.setPredeterminada(1);
            plantillainter.save(plantillaen);
            validacion.put("resp", "si");
        }else{
            validacion.put("resp", "no");
            validacion.put("msj", "Ya existe una plantilla predeterminada");
        }
        return validacion;
    }

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @PostMapping("/plantilla/cambiarnopredeterminada/{idplan}")
    @ResponseBody
    public Map cambiarnopredeterminada(@PathVariable int idplan){
        Map validacion = new HashMap<>();
        PlantillaEntity plantillaen = plantillainter.getPlantillaID(idplan).get();
        // The flag is cleared without checking its current value, so calling it on a non-default
        // template still answers "si".
        plantillaen.setPredeterminada(0);
        plantillainter.save(plantillaen);
        validacion.put("resp", "si");
        return validacion;
    }

    @PreAuthorize("hasAuthority('Ver Plantilla')")
    @PostMapping("/plantilla/editar/{id}")
    @ResponseBody
    public Map edit(@PathVariable int id,
    @RequestParam String fec,
    @RequestParam String dura,
    @RequestParam String hora,
    @RequestParam String tipohora){
        // Same checks as save, but here id is the template id, not a course id, and the syllabus
        // check is not repeated.
        Map validacion = new HashMap<>();
        if (!val.vacio(fec)) {
            validacion.put("fec", "El campo Fecha es obligatorio");
        }
        if (!val.vacio(dura)) {
            validacion.put("dura", "El campo Duración es obligatorio");
        }else {
            if (!val.soloenteros(dura)) {
                validacion.put("dura", "El campo Duración debe ser numérico");
            }else {
                if (dura.equalsIgnoreCase("0")) {
                    validacion.put("dura", "El campo Duración debe ser diferente de 0");
                }
            }
        }
        if (!val.vacio(hora)) {
            validacion.put("hora", "El campo Hora es obligatorio");
        }else {
            if (!val.soloenteros(hora)) {
                validacion.put("hora", "El campo Horas debe ser numérico");
            }else {
                if (hora.equalsIgnoreCase("0")) {
                    validacion.put("hora", "El campo Horas debe ser diferente de 0");
                }
            }
        }
        if (tipohora.equalsIgnoreCase("0")) {
            validacion.put("tipohora", "Seleccione un tipo de hora");
        }
        if (validacion.isEmpty()) {
            /*Grabando*/
            LocalDate fechaini = LocalDate.parse(fec);
            // Same date derivation as in save: weeks from dura plus four days, then three more for
            // emission.
            LocalDate fechafin = fechaini.plusWeeks(Integer.parseInt(dura)).plusDays(4);
            LocalDate fechaemi = fechafin.plusDays(3);
            // Only dates, hours, duration and hour type change. Course, state, name, default flag
            // and detail rows stay as they were.
            PlantillaEntity plantillaen = plantillainter.getPlantillaID(id).get();
            plantillaen.setFeciniplan(fechaini);
            plantillaen.setFecfinplan(fechafin);
            plantillaen.setTipohoraplan(tipohora.trim());
            plantillaen.setFecemiplan(fechaemi);
            plantillaen.setHoraplan(Integer.parseInt(hora));
            plantillaen.setDuraplan(Integer.parseInt(dura));
            plantillainter.save(plantillaen);
            validacion.put("resp", "si");
        }else {
            validacion.put("resp", "no");
        }
        return validacion;
    }

    /**
     * Spring passes the four services through this single constructor, which fills the final
     * fields.
     */
    public PlantillaController(final CursoService cursointer,final DetplantillaService detplantillainter,final PlantillaService plantillainter,
            final TemarioService temariointer) {
        this.cursointer = cursointer;
        this.detplantillainter = detplantillainter;
        this.plantillainter = plantillainter;
        this.temariointer = temariointer;
    }
    
}
