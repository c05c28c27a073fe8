/*
 * Backs an administrator-only page for following up on the prospects assigned to each user.
 * Musuario supplies the active users and today's date to fill the page's filters. Verificasesion
 * tells whether a chosen user has an open session, and mostrar returns that user's prospect
 * details for a date and search text, together with six counts from the prospect service.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.service.ProspectoService;
import com.dorsatia.curso.service.SessionService;
import com.dorsatia.curso.service.UserService;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class ProgresollamadaController {

    private final ProspectoService prospectointer;

    private final SessionService sesInterface;

    private final UserService userService;

    @PreAuthorize("hasRole('Administrador')")
    @GetMapping("/progresollamada")
    public String Prospecto(Model model){
        model.addAttribute("activePage", "progresollamada");
        return "progresollamada";
    }

    @PreAuthorize("hasRole('Administrador')")
    @GetMapping("progresollamada/musuario")
    @ResponseBody
    public Map getusuario(){
        Map data=new HashMap();
        data.put("usuario",userService.getUsersActivo());
        data.put("fecha",userService.fecactual());
        return data;
    }

    @PreAuthorize("hasRole('Administrador')")
    @GetMapping("progresollamada/verificasesion")
    @ResponseBody
    public Map Verificasesion(@RequestParam("usu") String usu){
        Map validacion=new HashMap();
        // A result of 1 from the session service means the user has an open session.
        if(sesInterface.verificasessionabi(usu)==1){
            validacion.put("resp","si");
        }else{
            validacion.put("resp","no");
        }
        return validacion;
    }

    @PreAuthorize("hasRole('Administrador')")
    @GetMapping("progresollamada/mostrar")
    @ResponseBody
    public Map Verclienteasignado(@RequestParam("usu")String usu, @RequestParam("fec")String fec, @RequestParam("bus")String bus){
        Map data=new HashMap();
        data.put("data",prospectointer.getprospectodetalle(usu,fec,bus));
        // The first three counts are limited to the date fec; the three keys ending in all take
        // only the user and count across every date.
        data.put("cant",prospectointer.cantasigusu(usu,fec));
        data.put("cantver",prospectointer.cantasigverusu(usu,fec));
        data.put("cantnover",prospectointer.cantasignoverusu(usu,fec));
        data.put("cantall",prospectointer.cantasigususinfec(usu));
        data.put("cantverall",prospectointer.cantasigverususinfec(usu));
        data.put("cantnoverall",prospectointer.cantasignoverususinfec(usu));
        return data;
    }
}
