/*
 * Backs the income page: a view plus two JSON endpoints, one returning bank data between two dates
 * and one returning a map of dates from the prospect service. No endpoint here carries a
 * @PreAuthorize annotation.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.service.BancoService;
import com.dorsatia.curso.service.ProspectoService;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class IngresoController {
    private final BancoService bancointer;
    private final ProspectoService prospectointer;

    @GetMapping("/ingreso")
    public String Banco(Model model){
        model.addAttribute("activePage", "ingreso");
        return "ingreso";
    }

    @GetMapping("/ingreso/mbanco")
    @ResponseBody
    public List BancoIngreso(@RequestParam("feci")String feci, @RequestParam("fecf")String fecf){
        // Both range bounds are forwarded as raw strings; parsing and ordering are left to the
        // service.
        return bancointer.getBancofec(feci,fecf);
    }

    @GetMapping("ingreso/mfechas")
    @ResponseBody
    public Map getFechas(){
        return prospectointer.getfechas();
    }
}
