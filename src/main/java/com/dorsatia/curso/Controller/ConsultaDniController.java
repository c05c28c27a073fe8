/*
 * Groups a lookup page under /consultadni with two JSON endpoints, all gated by the 'Consulta DNI'
 * authority. buscar passes the trimmed search term to MatriculaService.getMatriculasByDniONombre
 * and returns its rows. detalle takes an idmat, typically picked from those results, and combines
 * two further service lookups into one response.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.service.MatriculaService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("consultadni")
@RequiredArgsConstructor
public class ConsultaDniController {

    private final MatriculaService matriculaService;

    @PreAuthorize("hasAuthority('Consulta DNI')")
    @GetMapping
    public String vista(Model model) {
        model.addAttribute("activePage", "consultadni");
        return "consultadni";
    }

    @PreAuthorize("hasAuthority('Consulta DNI')")
    @GetMapping("/buscar")
    @ResponseBody
    public List<Map<String, Object>> buscarPorDni(@RequestParam String dni) {
        // Trimming keeps stray spaces around the typed term from affecting the search.
        return matriculaService.getMatriculasByDniONombre(dni.trim());
    }

    @PreAuthorize("hasAuthority('Consulta DNI')")
    @GetMapping("/detalle")
    @ResponseBody
    public Map<String, Object> getDetalle(@RequestParam String idmat) {
        // The response has two keys, cursos and paquetes. Each is filled by its own service call
        // using the same idmat string.
        Map<String,Object> detalle = new HashMap<>();
        detalle.put("cursos",    matriculaService.getCursomatriculado(idmat));
        detalle.put("paquetes",  matriculaService.getPaquetematriculado(idmat));
        return detalle;
    }
}
