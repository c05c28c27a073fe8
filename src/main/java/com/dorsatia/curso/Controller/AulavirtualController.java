/*
 * Manages virtual classroom records, all behind 'Ver Aula Virtual': the page, listing, creating,
 * editing, and toggling between ACTIVO and INACTIVO. Create and edit validate the DTO field by
 * field. Each error message goes under the field's key in the same map that is returned, and
 * saving happens only when that map is empty. "resp" is added last, so the client gets either the
 * field messages plus "no", or just "si".
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.EstadoEnum;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.dto.AulavirtualDTO;
import com.dorsatia.curso.service.AulavirtualService;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class AulavirtualController {

	/**
	 * A Validation instance created directly by this controller and shared by the create and edit
	 * checks.
	 */
	Validation val = new Validation();

    private final AulavirtualService aulainter;
    
    @PreAuthorize("hasAuthority('Ver Aula Virtual')")
    @GetMapping("/aulavirtual")
	public String aulavirtual(Model model) {
		model.addAttribute("activePage", "aulavirtual");
		return "aulavirtual";
	}

	@PreAuthorize("hasAuthority('Ver Aula Virtual')")
	@GetMapping("/aulavirtual/mostrar")
	@ResponseBody
	public List<AulavirtualEntity> getAll() {
		return this.aulainter.getAulavirtual();
	}

    @PreAuthorize("hasAuthority('Ver Aula Virtual')")
	@PostMapping("/aulavirtual/guardar")
	@ResponseBody
	public Map save(@RequestBody AulavirtualDTO aulavirtual) {
		Map respval = new HashMap();
		// The name checks run in order and stop at the first failure, so the uniqueness lookup
		// reaches the service only for a name that passed both the emptiness and letters-only
		// checks. The other fields are checked independently, so several messages can come back at
		// once.
		if (!val.vacio(aulavirtual.getNombre())) {
			respval.put("nombre", "El campo Aula Virtual es obligatorio");
		} else if (!val.sololetras(aulavirtual.getNombre())) {
			respval.put("nombre", "El campo Aula Virtual no debe ser numérico");
		} else if (aulainter.findByNomaula(aulavirtual.getNombre()).isPresent()) {
			respval.put("nombre", "Ya existe el Aula Virtual");
		}
		if (!val.vacio(aulavirtual.getEnlace())) {
			respval.put("enlace", "El campo Enlace es obligatorio");
		}
		if (!val.vacio(aulavirtual.getToken())) {
			respval.put("token", "El campo Token es obligatorio");
		}
		// isfecha runs before the LocalDate.parse below, so parse only sees values the validator
		// accepted as yyyy-MM-dd.
		if (!val.vacio(aulavirtual.getFecha())) {
			respval.put("fecha", "El campo Fecha es obligatorio");
		} else if (!val.isfecha(aulavirtual.getFecha())) {
			respval.put("fecha", "El campo Fecha debe tener el formato yyyy-MM-dd");
		}

		if (respval.isEmpty()) {
			AulavirtualEntity aula = new AulavirtualEntity();
			aula.setNomaula(aulavirtual.getNombre());
			// A new classroom always starts ACTIVO; update leaves the stored estado unchanged.
			aula.setEstado(EstadoEnum.ACTIVO);
			aula.setNomenlace(aulavirtual.getEnlace());
			aula.setTokenaula(aulavirtual.getToken());
			aula.setFecaula(LocalDate.parse(aulavirtual.getFecha()));
			aulainter.save(aula);
			respval.put("resp", "si");
		} else {
			respval.put("resp", "no");
		}

		return respval;
	}

    @PreAuthorize("hasAuthority('Ver Aula Virtual')")
    @PostMapping("/aulavirtual/editar/{id}")
    @ResponseBody
    public Map update(@PathVariable("id") int id,
    		@RequestBody AulavirtualDTO aulavirtual) {
    	Map respval = new HashMap();
		if (!val.vacio(aulavirtual.getNombre())) {
			respval.put("nombre", "El campo Nombre es obligatorio");
		} else if (!val.sololetras(aulavirtual.getNombre())) {
			respval.put("nombre", "El campo Nombre no debe ser numérico");
		} else if (aulainter.findByNomaulaAndIdaulavirtualNot(aulavirtual.getNombre(), id).isPresent()) {
			respval.put("nombre", "Ya existe el Aula Virtual");
		}
		if (!val.vacio(aulavirtual.getEnlace())) {
			respval.put("enlace", "El campo Enlace es obligatorio");
		}
		if (!val.vacio(aulavirtual.getToken())) {
			respval.put("token", "El campo Token es obligatorio");
		}
		if (!val.vacio(aulavirtual.getFecha())) {
			respval.put("fecha", "El campo Fecha es obligatorio");
		} else if (!val.isfecha(aulavirtual.getFecha())) {
			respval.put("fecha", "El campo Fecha debe tener el formato yyyy-MM-dd");
		}

		if (respval.isEmpty()) {
			// The stored entity is loaded and its name, link, token and date are overwritten,
			// keeping its id and estado. An unknown id makes Optional.get throw.
			AulavirtualEntity aulabd = aulainter.getAulaID(id).get();
			aulabd.setNomaula(aulavirtual.getNombre());
			aulabd.setNomenlace(aulavirtual.getEnlace());
			aulabd.setTokenaula(aulavirtual.getToken());
			aulabd.setFecaula(LocalDate.parse(aulavirtual.getFecha()));
			aulainter.save(aulabd);
			respval.put("resp", "si");
		} else {
			respval.put("resp", "no");
		}

		return respval;
    }

    @PreAuthorize("hasAuthority('Ver Aula Virtual')")
    @PostMapping("/aulavirtual/cambiarestado")
    @ResponseBody
    public Map cambiarestado(@RequestParam("id") int id) {
    	AulavirtualEntity aulabd = aulainter.getAulaID(id).get();
    	// The enum name is compared ignoring case, and any state other than ACTIVO flips to
    	// ACTIVO. For example, ACTIVO becomes INACTIVO and INACTIVO becomes ACTIVO.
    	if(aulabd.getEstado().toString().equalsIgnoreCase("ACTIVO")) {
    		aulabd.setEstado(EstadoEnum.valueOf("INACTIVO"));
    	} else {
    		 aulabd.setEstado(EstadoEnum.valueOf("ACTIVO"));
    	}

    	aulainter.save(aulabd);
    	// Reports "si" once save has returned, without echoing the new state.
    	return Map.of("resp", "si");
    }

}
