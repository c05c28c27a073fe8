/*
 * Serves the tokenized registration flow for a physical diploma certificate. One GET renders the
 * form view with the token, and JSON endpoints check the token, supply department, province and
 * district lists, look up a person by DNI through an external HTTP API, and return stored student,
 * contact and district data for the token. The POST endpoint validates the form fields, repeats
 * the same token check as the validation endpoint, and calls the service to store the record only
 * when the token is valid and not yet used. Both token checks report their outcome as a "clave"
 * code plus a "msj" text.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.CertificadoTokenService;
import com.dorsatia.curso.service.DistritoService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

@Controller
public class CertificadoFisicoController {
    private final CertificadoTokenService certificadotokeninter;
    private final DistritoService distritoService;
    /**
     * One instance is shared by every request. Its checks are used so that a false result from
     * vacio means the field is missing.
     */
    Validation val=new Validation();    

    @GetMapping("/diplomadofisico/registro/{token}")
    public String Mformulario(@PathVariable("token")String token, Model model) {
        // The token is put on the model so the rendered view can send it back to the JSON
        // endpoints.
        model.addAttribute("token", token);
        return "registrodiplomado";
    }

    @GetMapping("/diplomadofisico/registro/validar")
    @ResponseBody
    public Map Validar(@RequestParam("token") String token){
        Map data = new HashMap<>();
        // The service result is compared case-insensitively against "invalid", "expired" and
        // "valid". Any other value leaves clave and msj as empty strings.
        String resp = certificadotokeninter.validateCertificadoToken(token);
        String msj = "";
        String clave = "";
        if (resp.equalsIgnoreCase("invalid")) {
            msj = "El token no es válido o no existe. Por favor, solicita a tu asesor un nuevo enlace";
            clave = "invalid";
        }
        if (resp.equalsIgnoreCase("expired")) {
            msj = "El token ha expirado. Por favor, solicita a tu asesor un nuevo enlace";
            clave = "expired";
        }
        if (resp.equalsIgnoreCase("valid")) {
            // verificacondi is called once per branch. A valid token whose "estaenvcert" is
            // neither "SI" nor "NO" also returns empty clave and msj.
            if (certificadotokeninter.verificacondi(token).get("estaenvcert").equalsIgnoreCase("SI")) {
                msj = "El token es válido. Pero Ud. ya se registró";
                clave = "validsi";
            }
            if (certificadotokeninter.verificacondi(token).get("estaenvcert").equalsIgnoreCase("NO")) {
                msj = "El token es válido. Puedes continuar con el registro";
                clave = "validno";
            }
        }
        data.put("clave", clave);
        data.put("msj", msj);
        return data;   
    }
    
    @GetMapping("/diplomadofisico/registro/departamento")
    @ResponseBody
    public List getDepartamento(){
        return distritoService.getDepartamentos();
    }

    @GetMapping("/diplomadofisico/registro/provincia/{cod}")
    @ResponseBody
    public List getProvincia(@PathVariable String cod){
            return distritoService.getProvincias(cod);
    }

    @GetMapping("/diplomadofisico/registro/distrito/{cod}")
    @ResponseBody
    public List getDistrito(@PathVariable String cod){
        return distritoService.getDistritos(cod);
    }

    @GetMapping("/diplomadofisico/registro/persona/{dni}")
    @ResponseBody
    public String getPersona(@PathVariable String dni){
    	String persona="";
    	// The pattern needs at least one digit, so an empty or mixed value such as "1234a" returns
    	// "" without any outbound call.
    	if (dni == null || !dni.matches("\\d+")) {
    	    return persona;
    	}
    	// The person URL is the configured base path plus "/" plus the digits, authorized with the
    	// configured bearer token.
    	String url=Info.rutadni+"/"+dni;
    	HttpHeaders headers = new HttpHeaders();
    	headers.setBearerAuth(Info.tokenapiconsulta);
    	HttpEntity<String> entity = new HttpEntity<>(headers);
    	// A new RestTemplate is built on every lookup.
    	RestTemplate restTemplate = new RestTemplate();
    	try {
    	    // A 2xx status other than 200 leaves the empty string. Error statuses raise
    	    // RestClientResponseException, which is caught, so the caller also gets "". Connection
    	    // failures are not that exception type and propagate.
    	    ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, entity,String.class);
    	    if (response.getStatusCode() == HttpStatus.OK) {
    	        persona = response.getBody();
    	    }
    	} catch (RestClientResponseException e) {
    	}
        return persona;
    }

    @GetMapping("/diplomadofisico/registro/{token}/malumno")
    @ResponseBody
    public Map getAlumno(@PathVariable String token){
        return certificadotokeninter.getalumno(token);
    }

    @GetMapping("/diplomadofisico/registro/{token}/mencargado")
    @ResponseBody
    public Map getEncargado(@PathVariable String token){
        return certificadotokeninter.getencargado(token);
    }

    @GetMapping("/diplomadofisico/registro/{token}/mdistrito")
    @ResponseBody
    public Map mDistrito(@PathVariable String token){
        return certificadotokeninter.getdistrito(token);
    }
    
    @PostMapping("/diplomadofisico/registro/registrar")
    @ResponseBody
    public Map Registrar(@RequestParam(value="dni")String dni,
			@RequestParam(value="nom")String nom,
			@RequestParam(value="ape")String ape,
			@RequestParam(value="cel")String cel,
			@RequestParam(value="token")String token,
			@RequestParam(value="des")String des,
            @RequestParam(value="dist")String dist,
			@RequestParam(value="dep")String dep,
			@RequestParam(value="prov")String prov){
        // This map holds the per-field error messages and is also returned as the response body.
        Map validacion=new HashMap<>();
		// Each field gets at most one message, and the first failing check wins. For example,
		// "12ab" passes the presence check and fails the digits check, so its length is never
		// tested.
		if(!val.vacio(dni))
			validacion.put("dni", "El campo DNI es obligatorio");
		else
		if(!val.soloenteros(dni))
			validacion.put("dni", "El campo DNI debe tener numérico");
		else
		if(!val.logitud(dni, 8))
			validacion.put("dni", "El campo DNI debe tener 8 caractéres");		
		if(!val.vacio(ape))
			validacion.put("ape", "El campo Apellido es obligatorio");
		else
		if(!val.sololetras(ape))
			validacion.put("ape", "El campo Apellido no debe ser numérico");
		if(!val.vacio(nom))
			validacion.put("nom", "El campo Nombre es obligatorio");
		else
		if(!val.sololetras(nom))
			validacion.put("nom", "El campo Nombre no debe ser numérico");		
		if(!val.vacio(cel))
			validacion.put("cel", "El campo Celular es obligatorio");
		else
		if(!val.soloenteros(cel))
			validacion.put("cel", "El campo Celular debe tener numérico");
		else
		if(!val.logitud(cel, 9))
			validacion.put("cel", "El campo Celular debe tener 9 caractéres");
		// "0" is the value of an unselected dropdown.
		if(dep.equalsIgnoreCase("0"))
			validacion.put("dep", "Seleccione un departamento");
		if(prov.equalsIgnoreCase("0"))
			validacion.put("prov", "Seleccione una provincia");
		if(dist.equalsIgnoreCase("0"))
			validacion.put("dist", "Seleccione un distrito");
		// The observation is optional and is checked only when it has content. Its error goes
		// under the key "desc", not "des".
		if(val.vacio(des)) {
			if (!val.validarDescripcion(des)){
				validacion.put("desc", "No incluir caractéres especiales");
            } else {
                // The 200-character limit is checked only after the character check passes.
                if(des.length() > 200)
				validacion.put("desc", "El campo Observación  debe tener 200 caractéres como máximo");
			}       
		}     
		// The token is checked only after every field passes, so field errors are returned without
		// touching the token.
		if(validacion.isEmpty()) {
            String resp = certificadotokeninter.validateCertificadoToken(token);
            String msj = "";
            String clave = "";
            if (resp.equalsIgnoreCase("invalid")) {
                msj = "El token no es válido o no existe. Por favor, solicita a tu asesor un nuevo enlace";
                clave = "invalid";
            }
            if (resp.equalsIgnoreCase("expired")) {
                msj = "El token ha expirado. Por favor, solicita a tu asesor un nuevo enlace";
                clave = "expired";
            }
            if (resp.equalsIgnoreCase("valid")) {
                if (certificadotokeninter.verificacondi(token).get("estaenvcert").equalsIgnoreCase("SI")) {
                    msj = "El token es válido. Pero Ud. ya se registró";
                    clave = "validsi";
                }
                if (certificadotokeninter.verificacondi(token).get("estaenvcert").equalsIgnoreCase("NO")) {
                    msj = "El token es válido. Puedes continuar con el registro";
                    clave = "validno";
                }
            }
            if (clave.equalsIgnoreCase("validno")) {
                // Only the district is passed on, not the department or province. The first row of
                // the returned list is taken.
                Map rpt = certificadotokeninter.regcertfisico(dni, cel, ape, nom, des, dist, token).get(0);
                rpt.get("resp");
                // "resp" = "si" means the fields passed. Whether the record was stored is shown by
                // clave: only "validno" stores it.
                validacion.put("resp", "si");
                validacion.put("clave", "validno");
                validacion.put("msj", "La información se envió correctamente");
            } else {
                validacion.put("resp", "si");
                validacion.put("clave", clave);
                validacion.put("msj", msj);
            }
        } else {
            // "no" tells the caller that the map holds field messages instead of a token outcome.
            validacion.put("resp", "no");
        }
        return validacion;    
    }

    /**
     * Spring injects both services through this constructor.
     */
    public CertificadoFisicoController(final CertificadoTokenService certificadotokeninter, final DistritoService distritoService){
        this.certificadotokeninter=certificadotokeninter;
        this.distritoService=distritoService;
    }
}
