/*
 * Serves a page and two endpoints that report client counts by geographic level for a date range,
 * all gated by the 'Ver Cliente' authority. Both endpoints turn the nivel/orden pair into one
 * code, ev, and pass it with fecini and fecfin to ClienteService.getClienteDepProvDis.
 * getClienteCantidad returns the resulting rows as JSON, while pdf feeds the same rows into a
 * Reporte and returns the generated PDF bytes. Since each endpoint computes ev on its own, the two
 * mappings must stay identical or the table and the PDF will disagree.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Util.Reporte;
import com.dorsatia.curso.service.ClienteService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class ClienteDepProvDis {

    private final ClienteService clienteService;

    @PreAuthorize("hasAuthority('Ver Cliente')")
    @GetMapping({"/clientecantidad"})
    public String formClienteCantidad(Model model) {
        // activePage is set so the shared view can mark which menu entry is current.
        model.addAttribute("activePage", "clientecantidad");
        return "clientecantidad";
    }

    @PreAuthorize("hasAuthority('Ver Cliente')")
    @GetMapping({"/clientecantidad/mostrar"})
    @ResponseBody
    public List<?> getClienteCantidad(@RequestParam("fecini") String fecini,
                                      @RequestParam("fecfin") String fecfin,
                                      @RequestParam("orden") String orden,
                                      @RequestParam("nivel") String nivel) {

        // ev works out to orden*3 + nivel when nivel is 1 to 3 and orden is 0 to 2; for example
        // nivel "2" with orden "1" gives "5". Any other pair matches no branch and keeps "0". The
        // branches are mutually exclusive, so their order does not matter.
        String ev = "0";
        if (nivel.equalsIgnoreCase("1") && orden.equalsIgnoreCase("0")) {
            ev = "1";
        }
        if (nivel.equalsIgnoreCase("2") && orden.equalsIgnoreCase("0")) {
            ev = "2";
        }
        if (nivel.equalsIgnoreCase("3") && orden.equalsIgnoreCase("0")) {
            ev = "3";
        }

        if (nivel.equalsIgnoreCase("1") && orden.equalsIgnoreCase("1")) {
            ev = "4";
        }

        if (nivel.equalsIgnoreCase("2") && orden.equalsIgnoreCase("1")) {
            ev = "5";
        }

        if (nivel.equalsIgnoreCase("3") && orden.equalsIgnoreCase("1")) {
            ev = "6";
        }

        if (nivel.equalsIgnoreCase("1") && orden.equalsIgnoreCase("2")) {
            ev = "7";
        }

        if (nivel.equalsIgnoreCase("2") && orden.equalsIgnoreCase("2")) {
            ev = "8";
        }

        if (nivel.equalsIgnoreCase("3") && orden.equalsIgnoreCase("2")) {
            ev = "9";
        }
        // Dates go through as the raw request strings; any parsing happens in the service.
        return clienteService.getClienteDepProvDis(fecini, fecfin, ev);
    }

    @PreAuthorize("hasAuthority('Ver Cliente')")
    @GetMapping({"/clientecantidad/mostrar/imprimir"})
    @ResponseBody
    public ResponseEntity<byte[]> pdf(@RequestParam("fecini") String fecini,
                                      @RequestParam("fecfin") String fecfin,
                                      @RequestParam("orden") String orden,
                                      @RequestParam("nivel") String nivel) {

        // Same nivel/orden to ev mapping as getClienteCantidad; changing one without the other
        // makes the PDF show different rows from the on-screen table.
        String ev = "0";
        if (nivel.equalsIgnoreCase("1") && orden.equalsIgnoreCase("0")) {
            ev = "1";
        }
        if (nivel.equalsIgnoreCase("2") && orden.equalsIgnoreCase("0")) {
            ev = "2";
        }
        if (nivel.equalsIgnoreCase("3") && orden.equalsIgnoreCase("0")) {
            ev = "3";
        }

        if (nivel.equalsIgnoreCase("1") && orden.equalsIgnoreCase("1")) {
            ev = "4";
        }

        if (nivel.equalsIgnoreCase("2") && orden.equalsIgnoreCase("1")) {
            ev = "5";
        }

        if (nivel.equalsIgnoreCase("3") && orden.equalsIgnoreCase("1")) {
            ev = "6";
        }

        if (nivel.equalsIgnoreCase("1") && orden.equalsIgnoreCase("2")) {
            ev = "7";
        }

        if (nivel.equalsIgnoreCase("2") && orden.equalsIgnoreCase("2")) {
            ev = "8";
        }

        if (nivel.equalsIgnoreCase("3") && orden.equalsIgnoreCase("2")) {
            ev = "9";
        }
        // The two row keys passed to CrearPDF line up by position with the two header labels and
        // the two widths set below.
        String[] columnas = {"nivelgeo", "cantcliente"};
        Reporte report = new Reporte();
        report.setCabecera(new String[]{"Nivel Geográfico", "Cantidad de clientes"});
        report.setWithcab(new float[]{350f, 170f});
        report.setDataTabla(clienteService.getClienteDepProvDis(fecini, fecfin, ev));
        byte[] pdfBytes = report.CrearPDF("Cantidad de clientes por nivel geográfico", columnas);
        // An inline Content-Disposition asks the browser to display the PDF rather than download
        // it, with clientes.pdf as the suggested name.
        return ResponseEntity.ok().header("Content-Disposition", "inline; filename=clientes.pdf").contentType(MediaType.APPLICATION_PDF).body(pdfBytes);
    }
}
