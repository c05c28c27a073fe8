/*
 * Renders the support and complaints view and marks it as the active page, with no access check of
 * its own.
 */
package com.dorsatia.curso.Controller;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class SoportesQuejasController {

    @GetMapping("/soportesquejas")
    public String vista(Model model){
        model.addAttribute("activePage", "soportesquejas");
        return "soportesquejas";
    }
}
