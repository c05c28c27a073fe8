/*
 * Serves the activity page and two JSON endpoints, all behind the 'Actividad' authority. One
 * returns activity rows for a date, user and event filter; the other returns the active users and
 * the current date. The detail endpoint and the info endpoint both take the current date from
 * UserService.fecactual, so a client can load info first and then ask for detail with that same
 * date.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.service.ActividadService;
import com.dorsatia.curso.service.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@AllArgsConstructor
public class ActividadController {
    private final ActividadService Actividadinter;
    private final UserService userService;

    @PreAuthorize("hasAuthority('Actividad')")
    @GetMapping("/actividad")
    public String Cliente(Model model){
        model.addAttribute("activePage", "actividad");
        return "actividad";
    }

    @PreAuthorize("hasAuthority('Actividad')")
    @GetMapping("/actividad/detalle")
    @ResponseBody
    public List<Map<String, Object>> Mostrar(@RequestParam(value = "fec", defaultValue = "") String fec,
                                             @RequestParam(value = "usu", defaultValue = "0") String usu,
                                             @RequestParam(value = "ev", defaultValue = "1") String ev) {
        String f;
        // A blank or whitespace-only fec is replaced by the server's current date, so a request
        // with no parameters queries today with usu "0" and ev "1".
        if(fec.trim().length() > 0){
            f = fec;
        }else{
            f = userService.fecactual();
        }
        return Actividadinter.getActividad(f,usu,ev);
    }

    @PreAuthorize("hasAuthority('Actividad')")
    @GetMapping("/actividad/info")
    @ResponseBody
    public Map getUsuario(){
        // The response has two keys: "usuario" holds the active users and "fecha" holds the
        // current date used as the default filter.
        Map data = new HashMap();
        data.put("usuario",userService.getUsersActivo());
        data.put("fecha",userService.fecactual());
        return data;
    }

}
