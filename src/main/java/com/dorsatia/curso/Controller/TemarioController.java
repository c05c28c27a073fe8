/*
 * Serves the syllabus ("temario") screen and its JSON endpoints: one GET returns the view with the
 * menu entry marked active, others return active courses or one course with its topics, and POST,
 * PUT and DELETE create, edit and remove topic rows. Every handler requires the 'Ver Temario'
 * authority. Create and edit share one pattern: each failed field check adds a message under that
 * field's key, and the entity is written with "resp" set to "si" only when no message was
 * collected; otherwise "resp" is "no".
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.TemarioEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.CursoService;
import com.dorsatia.curso.service.TemarioService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@AllArgsConstructor
public class TemarioController {
    private final TemarioService temariointer;
    private final CursoService cursointer;

    /**
     * A single Validation instance is shared by all requests; a false result from its vacio check
     * is what records a field as missing.
     */
    Validation val=new Validation();

    @PreAuthorize("hasAuthority('Ver Temario')")
    @GetMapping("/temario")
    public String Temario(Model model){
        model.addAttribute("activePage", "temario");
        return "temario";
    }

    @PreAuthorize("hasAuthority('Ver Temario')")
    @GetMapping("/temario/mcurso")
    @ResponseBody
    public List<Map<String, Object>> getCursoActivo(){
        return cursointer.getCursoActivo();
    }

    @PreAuthorize("hasAuthority('Ver Temario')")
    @GetMapping("/temario/mostrar/{id}")
    @ResponseBody
    public Map Data(@PathVariable int id){
        // Optional.get throws NoSuchElementException for an id with no course, and Map.of rejects
        // null values, so both lookups must yield a value for the map to be built.
        return Map.of("curso",cursointer.getCursoID(id).get(), "tema",temariointer.getTemario(id));
    }

    @PreAuthorize("hasAuthority('Ver Temario')")
    @PostMapping("/temario/{id}")
    @ResponseBody
    public Map Guardar(@PathVariable int id, @RequestParam String nom, @RequestParam String tema, @RequestParam String desc){
        // Error messages and the "resp" flag share one map, so the client gets both in one JSON
        // object, e.g. a blank tema gives {tema: message, resp: no}.
        Map validacion = new HashMap<>();

        if(!val.vacio(nom)){
            validacion.put("nom", "El campo Módulo es obligatorio");
        }
        
        if(!val.vacio(tema)){
            validacion.put("tema", "El campo Tema es obligatorio");
        }

        if(!val.vacio(desc)){
            validacion.put("desc", "El campo Descripción es obligatorio");
        }

        if(validacion.isEmpty()){
            TemarioEntity temaen=new TemarioEntity();
            temaen.setModtem(nom);
            temaen.setTematem(desc);
            // The tema text is stored uppercased, e.g. "intro" is saved as "INTRO"; the course
            // comes from the path id and an unknown id throws before anything is saved.
            temaen.setNomtem(tema.toUpperCase());    
            temaen.setCurso(cursointer.getCursoID(id).get());    
            temariointer.save(temaen);
            validacion.put("resp","si");
        }else {
            validacion.put("resp", "no");
        }
        return validacion;
    }
    
    @PreAuthorize("hasAuthority('Ver Temario')")
    @PutMapping("/temario/{idtem}")
    @ResponseBody
    public Map Editar(@PathVariable int idtem,@RequestParam String nom, @RequestParam String tema, @RequestParam String desc){
        Map validacion = new HashMap<>();

        if(!val.vacio(nom)){
            validacion.put("nom", "El campo Módulo es obligatorio");
        }

        if(!val.vacio(desc)){
            validacion.put("desc", "El campo Descripción es obligatorio");
        }

        if(!val.vacio(tema)){
            validacion.put("tema", "El campo Tema es obligatorio");
        }

        if(validacion.isEmpty()){
            // Edit overwrites only the three text fields of the loaded row and keeps its course
            // link; an unknown idtem throws from Optional.get.
            TemarioEntity temaen=temariointer.getTemarioID(idtem).get();
            temaen.setModtem(nom);
            temaen.setTematem(desc);
            temaen.setNomtem(tema.toUpperCase());
            temariointer.save(temaen);
            validacion.put("resp","si");
        } else {
            validacion.put("resp", "no");
        }
        return validacion;
    }

    @PreAuthorize("hasAuthority('Ver Temario')")
    @DeleteMapping("/temario/{idtem}")
    @ResponseBody
    public Map Eliminar(@PathVariable int idtem){
        Map validacion = new HashMap<>();
        // Delete does no field checks and answers "si" once the row is found and handed to the
        // service; a missing row throws before deletion.
        TemarioEntity temaen=temariointer.getTemarioID(idtem).get();
        temariointer.delete(temaen);
        validacion.put("resp","si");
        
        return validacion;
    }
}
