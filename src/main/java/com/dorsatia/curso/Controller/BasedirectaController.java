/*
 * Serves the direct-base page and its JSON data. The endpoints return prospect counts per user and
 * date for the current month, the available dates together with the current month and year, and
 * the prospects between two dates. The monthly report pivots the flat rows from ProspectoService
 * into one VentaReporteDTO per user, each holding a map from date to count.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.dto.VentaReporteDTO;
import com.dorsatia.curso.service.ProspectoService;
import com.dorsatia.curso.service.ProyeccionService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
public class BasedirectaController {
	private final ProspectoService prosinter;
	Validation val = new Validation();

	private final ProyeccionService proyecioninter;

	@PreAuthorize("hasAuthority('Ver base directa')")
	@GetMapping("/basedirecta")
	public String Basedirecta(Model model) {
		model.addAttribute("activePage", "basedirecta");
		return "basedirecta";
	}

	@PreAuthorize("hasAuthority('Ver base directa')")
	@GetMapping("/basedirecta/baseusuario")
	@ResponseBody
	public List getVentaUserFec() {
		// The current month is turned into a month number by val.getmesnum, and the current year
		// is parsed with parseInt, so getAnioActual must return a numeric string.
		List<Map<String, Object>> ventas = prosinter.getProspectousuariofec(val.getmesnum(proyecioninter.getMesActual()),
                Integer.parseInt(proyecioninter.getAnioActual()));

		// estructura intermedia
		Map<String, Map<String, String>> reporte = new LinkedHashMap<>();

		// reorganizar datos
		ventas.forEach(venta -> {
			String usuario = venta.get("nomper").toString();
			String fecha = venta.get("fecha").toString();
			String total = venta.get("cantidad").toString();

			// Pivot example: rows (A, d1, 3), (A, d2, 5) and (B, d1, 2) give A -> {d1: 3, d2: 5}
			// and B -> {d1: 2}. LinkedHashMap keeps users and dates in first-seen order, and if a
			// user/date pair repeats, the last count wins.
			reporte.computeIfAbsent(usuario, k -> new LinkedHashMap<>())
					.put(fecha, total);
		});

		// a DTO
		List<VentaReporteDTO> resultado = new ArrayList<>();

		reporte.forEach((usuario, ventasPorFecha) -> {
			resultado.add(new VentaReporteDTO(usuario, ventasPorFecha));
		});

		return resultado;
	}

	@PreAuthorize("hasAuthority('Ver base directa')")
    @GetMapping("basedirecta/mfechas")
    @ResponseBody
    public Map getFechas(){
        // Map.of rejects null values, so a null from any of these service calls makes this
        // endpoint throw.
        return Map.of(
                "fec",this.prosinter.getfechas(),
                "mes",this.proyecioninter.getMesActual(),
                "anio", this.proyecioninter.getAnioActual()
        );
    }

	@PreAuthorize("hasAuthority('Ver base directa')")
    @GetMapping("basedirecta/baseprospecto")
    @ResponseBody
    public List<Map<String,Object>> getProspecto(
            @RequestParam("desde") String desde,
            @RequestParam("hasta") String hasta
    ){
        return prosinter.getProspectodirecta(desde, hasta);
    }

}
