/*
 * Validates a DNI or RUC document number and looks up the matching client through a cross-origin
 * endpoint. Two more endpoints fetch support and complaint notifications from the service at
 * Info.rutaApiSoporte and pass its body on unchanged. In the lookup, the validation message,
 * status code and client data are packed into one map. Its "status" is a string inside the body,
 * not the HTTP status of the response.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.PersonaService;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@RequiredArgsConstructor
@CrossOrigin(origins = "https://cursos.example")
public class ApiController {
    private final PersonaService personainter;
    /**
     * A Validation instance created directly by this controller instead of being injected.
     */
    Validation val = new Validation();
    @GetMapping("/api/v1/personas")
    public Map verificarCliente(
            @RequestParam(value = "tip",required = true) String tip,
            @RequestParam(value = "doc",required = true) String doc
    ){
        Map data = new HashMap();
        String msj = "";
        // The type comparison ignores case, and only the first failing check for a type sets msj.
        // For example, tip "dni" with doc "12a" passes the emptiness check but fails soloenteros,
        // so the message reports a non-numeric value and the length check never runs.
        if(tip.equalsIgnoreCase("DNI")) {
            if (!val.vacio(doc)) {
                msj = "El campo DNI es obligatorio";
            } else if (!val.soloenteros(doc)) {
                msj = "El campo DNI debe ser numérico";
            } else if (!val.logitud(doc, 8)) {
                msj = "El campo DNI debe tener 8 caractéres";
            }
        }else if(tip.equalsIgnoreCase("RUC")){
            if (!val.vacio(doc)) {
                msj = "El campo RUC es obligatorio";
            } else if (!val.soloenteros(doc)) {
                msj = "El campo RUC debe ser numérico";
            } else if (!val.logitud(doc, 11)) {
                msj = "El campo RUC debe tener 11 caractéres";
            }
        } else {
            msj = "El tipo de documento debe ser DNI o RUC";
        }

        if(msj.length() > 0){
            data.put("msj",msj);
        }
        // At this point data can hold only msj, so an empty map means validation passed. The
        // lookup counts as a match only when getVerificaCliente returns exactly 1; any other value
        // yields "204" with a message.
        if(data.isEmpty()){
            if(personainter.getVerificaCliente(tip,doc) == 1){
                data.put("status","200");
                data.put("data",personainter.getCliente(tip,doc));
            }else{
                data.put("status","204");
                data.put("msj","No se encontraron resultados");
            }
        }else{
            data.put("status","400");
        }
        return data;
    }

    @GetMapping("/api/notificaciones/soportes")
    public ResponseEntity<String> getNotificacionesSoportes() {
        try {
            RestTemplate rt = new RestTemplate();
            // A new RestTemplate is built for each request. A null body from the remote service is
            // replaced with "[]", so with the catch below the caller always gets HTTP 200 and a
            // JSON array.
            String resp = rt.getForObject(Info.rutaApiSoporte + "/api/soportes", String.class);
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(resp != null ? resp : "[]");
        } catch (Exception e) {
            // Si falla, devolvemos un arreglo vacío
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_JSON)
                    .body("[]");
        }
    }

    @GetMapping("/api/notificaciones/quejas")
    public ResponseEntity<String> getNotificacionesQuejas() {
        try {
            RestTemplate rt = new RestTemplate();
            // Follows the same pattern as the support proxy, against the /api/quejas path of the
            // same base URL.
            String resp = rt.getForObject(Info.rutaApiSoporte + "/api/quejas", String.class);
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(resp != null ? resp : "[]");
        } catch (Exception e) {
            // Si falla, devolvemos un arreglo vacío
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_JSON)
                    .body("[]");
        }
    }
}
