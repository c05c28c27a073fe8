/*
 * Manages company records: a page, a JSON list, and create, edit and state-toggle endpoints, each
 * gated by its own authority. save and update check ruc and razon through the shared Validation
 * instance and collect one message per failing field in a map. The map's resp key is "si" when the
 * record was saved and "no" when any message was recorded. cambiarestado flips a company between
 * ACTIVO and INACTIVO without further checks.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.CompaniaEntity;
import com.dorsatia.curso.Entity.EstadoEnum;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.CompaniaService;

import java.util.HashMap;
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
public class CompaniaController {

    /**
     * Created directly, not injected, so every request shares this one instance.
     */
    Validation val = new Validation();
    //Inyecion por el constructor
    private final CompaniaService compainter;

    @PreAuthorize("hasAuthority('Ver Empresa')")
    @GetMapping({"/empresa"})
    public String compania(Model model) {
        //Mandando los datos a la pagina
        model.addAttribute("activePage", "empresa");
        return "empresa";
    }

    @PreAuthorize("hasAuthority('Ver Empresa')")
    @GetMapping({"/empresa/mostrar"})
    @ResponseBody
    public List<CompaniaEntity> getAll() {
        return compainter.getCompania();
    }

    @PreAuthorize("hasAuthority('Registrar Empresa')")
    @PostMapping({"/empresa/guardar"})
    @ResponseBody
    public Map save(@RequestParam("ruc") String ruc,
                    @RequestParam("razon") String razon) {
        // Field names map to error messages, and resp is added at the end; the client reads both
        // from the same map.
        Map respval = new HashMap<>();
        // The RUC checks are chained with else-if, so only the first failing check is reported.
        // The duplicate lookup runs only once the format checks pass. razon is checked separately,
        // so both fields can report errors in one response.
        if (!val.vacio(ruc)) {
            respval.put("ruc", "El campo RUC es obligatorio");
        } else if (!val.soloenteros(ruc)) {
            respval.put("ruc", "El campo RUC debe tener numérico");
        } else if (!val.logitud(ruc, 11)) {
            respval.put("ruc", "El campo RUC debe tener 11 caractéres");
        } else if (compainter.findByRuccompa(ruc).isPresent()) {
            respval.put("ruc", "Ya existe una Empresa con este RUC");
        }
        if (!val.vacio(razon)) {
            respval.put("razon", "El campo Razón Social es obligatorio");
        }

        if (respval.isEmpty()) {
            CompaniaEntity compa = new CompaniaEntity();
            compa.setRuccompa(ruc);
            compa.setRazoncompa(razon);
            // New companies always start as ACTIVO; only cambiarestado changes that.
            compa.setEstado(EstadoEnum.ACTIVO);
            compainter.save(compa);
            respval.put("resp", "si");
        } else {
            respval.put("resp", "no");
        }
        return respval;
    }

    @PreAuthorize("hasAuthority('Editar Empresa')")
    @PostMapping({"/empresa/editar"})
    @ResponseBody
    public Map update(@RequestParam("id") int id,
                      @RequestParam("ruc") String ruc,
                      @RequestParam("razon") String razon) {
        Map respval = new HashMap();
        if (!val.vacio(ruc)) {
            respval.put("ruc", "El campo RUC es obligatorio");
        } else if (!val.soloenteros(ruc)) {
            respval.put("ruc", "El campo RUC debe tener numérico");
        } else if (!val.logitud(ruc, 11)) {
            respval.put("ruc", "El campo RUC debe tener 11 caractéres");
        } else if (compainter.findByRuccompaAndIdcompaniaNot(ruc, id).isPresent()) {
            respval.put("ruc", "Ya existe una Empresa con este RUC");
        }

        if (!val.vacio(razon)) {
            respval.put("razon", "El campo Razón Social es obligatorio");
        }

        if (respval.isEmpty()) {
            // Assumes id names an existing company; Optional.get throws if the lookup comes back
            // empty. Loading the stored entity keeps its estado unchanged.
            CompaniaEntity compabd = this.compainter.getCompaniaID(id).get();
            compabd.setRuccompa(ruc);
            compabd.setRazoncompa(razon);
            this.compainter.save(compabd);
            respval.put("resp", "si");
        } else {
            respval.put("resp", "no");
        }

        return respval;
    }

    @PreAuthorize("hasAuthority('Cambiar estado Empresa')")
    @PostMapping({"/empresa/cambiarestado"})
    @ResponseBody
    public Map cambiarestado(@RequestParam("id") int id) {
        CompaniaEntity compabd = this.compainter.getCompaniaID(id).get();
        //Utilizando enumeradores
        if (compabd.getEstado().toString().equalsIgnoreCase("ACTIVO")) {
            compabd.setEstado(EstadoEnum.valueOf("INACTIVO"));
        } else {
            compabd.setEstado(EstadoEnum.valueOf("ACTIVO"));
        }
        this.compainter.save(compabd);
        // Always reports "si", since this path records no validation messages.
        return Map.of("resp", "si");
    }
}
