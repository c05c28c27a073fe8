/*
 * Shows the certificates issued for one course: one GET returns the view with the course menu
 * entry active, another returns as JSON the course entity and a page of its certificate rows
 * filtered by a search text.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.service.CursoService;
import com.dorsatia.curso.service.GesCertificadoService;

import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ResponseStatusException;

@Controller
@AllArgsConstructor
public class VerCertificadoCursoController {
    private final GesCertificadoService gescertifidoInter;
    private final CursoService cursoInter;

    @GetMapping("/curso/{id}/vercertificado")
    public String CertificadoCurso(Model model){
        model.addAttribute("activePage","curso");
        return "vercertificadocurso";
    }

    @GetMapping("/curso/{id}/vercertificado/mostrar")
    @ResponseBody
    public Map Data(@PathVariable int id,@RequestParam(defaultValue = "") String buscar,@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "10") int size){
        // Pages are zero-based with a default size of 10; PageRequest.of rejects a negative page
        // or a size below 1 with IllegalArgumentException.
        Pageable pageable = PageRequest.of(page, size);
        Page<Map<String,Object>> entidades=gescertifidoInter.getCertificadoCurso(String.valueOf(id),buscar,pageable);

        // Si la página pedida ya no existe, se vuelve a la primera
        if (entidades.getTotalPages() > 0 && page >= entidades.getTotalPages()) {
            // For example 25 rows at size 10 give 3 pages, so a request for page 5 is rerun as
            // page 0; with no rows totalPages is 0 and the empty page is returned unchanged.
            pageable = PageRequest.of(0, size);
            entidades=gescertifidoInter.getCertificadoCurso(String.valueOf(id),buscar,pageable);
        }
        // An unknown course id becomes a 404 through ResponseStatusException, raised only after
        // the certificate query has already run.
        return Map.of("curso",cursoInter.getCursoID(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND)), "certificado",entidades);
    }
}
