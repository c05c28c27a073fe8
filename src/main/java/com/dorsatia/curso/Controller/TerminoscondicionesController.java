/*
 * Handles token-driven terms-and-conditions pages for a student's enrollment: a token from a link
 * is checked by the token service, and depending on whether its acceptance is recorded as "SI" or
 * "NO" the page shows enrolled courses and login credentials or only the student's data. Validar
 * and GuardarCondicion compute the same clave and msj pair, but only GuardarCondicion records
 * acceptance, passing the client IP to actualizartc. descargar builds an enrollment PDF for a
 * record found by uuid, and GuardarRegistro appends an audit row for a certificate code.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.AuditaCertificadoEntity;
import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Entity.PersonaEntity;
import com.dorsatia.curso.Entity.TerminoCondicionEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.dto.Curso;
import com.dorsatia.curso.service.AlumnoService;
import com.dorsatia.curso.service.AuditaCertificadoService;
import com.dorsatia.curso.service.AulavirtualService;
import com.dorsatia.curso.service.GesCertificadoService;
import com.dorsatia.curso.service.MatriculaService;
import com.dorsatia.curso.service.TerminoCondicionService;
import com.dorsatia.curso.service.TerminoCondicionTokenService;

import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@AllArgsConstructor
public class TerminoscondicionesController {
    private final TerminoCondicionTokenService terminoCondicionTokenService;
    private final MatriculaService matriculaService;
    private final AulavirtualService aulaVirtualService;
    private final AlumnoService alumnoService;
    private final TerminoCondicionService terminoCondicionService;
    private final AuditaCertificadoService auditaCertificadoService;
    private final GesCertificadoService gesCertificadoService;

    Validation val=new Validation();

    @GetMapping("/terminos-y-condiciones/verificar/{token}")
    public String listacertificados(@PathVariable String token,Model model){
        // validateToken returns a status string; only "valid", compared case-insensitively,
        // reaches the data branch, and any other value renders the "code does not exist" message.
        String resp=terminoCondicionTokenService.validateToken(token);
         
        if(resp.equalsIgnoreCase("valid")){
            // The enrollment is found by token, then reloaded as an entity by its idmatricula to
            // reach the student's person record and the enrollment date.
            Map<String, Object> datamat=matriculaService.getmatricula(token);
            String idmatricula=datamat.get("idmatricula").toString();
            MatriculaEntity matriculaen=matriculaService.getMatriculaID(Integer.parseInt(idmatricula)).get();

            PersonaEntity personaen=matriculaen.getAlumno().getPersona();
                        
            // verificaconditc is queried again for each check instead of being kept; an acceptance
            // value other than "SI" or "NO" leaves "acepto" unset.
            if(terminoCondicionTokenService.verificaconditc(token).get("aceptctoken").equalsIgnoreCase("SI")){
                List<Map<String, Object>> lista=new ArrayList<>();
                // Packages and single courses are merged into one list, packages first; each
                // getter runs twice, once for the emptiness test and once to add.
                if(!matriculaService.getPaquetematriculado(idmatricula).isEmpty()){
                    lista.addAll(matriculaService.getPaquetematriculado(idmatricula));
                }
                if(!matriculaService.getCursomatriculado(idmatricula).isEmpty()){
                    lista.addAll(matriculaService.getCursomatriculado(idmatricula));
                }
                model.addAttribute("acepto","si");
                model.addAttribute("lista",lista);

                Map datacredencial=terminoCondicionTokenService.getcredencialtc(token);
                
                // The credential text is joined with newline characters: user, password, then the
                // acceptance date and time from the token record, then advice to change the
                // password.
                String credencial="Usuario: "+datacredencial.get("usernamemat").toString()+"\n"+"Contraseña: "+datacredencial.get("passwordmat").toString();
                credencial+="\n"+"Ud. aceptó los términos y condiciones:";
                credencial+="\n"+"Fecha: "+datacredencial.get("fectctoken").toString()+"\n"+"Hora: "+datacredencial.get("horatctoken").toString();
                credencial+="\n"+"Por motivos de seguridad, te recomiendo que cambies la contraseña tan pronto como ingreses. Esto ayudará a proteger tu cuenta y mantener la información segura.";
                
                model.addAttribute("credencial",credencial);
                model.addAttribute("enlace",datacredencial.get("nomenlace").toString());
            } 
            if(terminoCondicionTokenService.verificaconditc(token).get("aceptctoken").equalsIgnoreCase("NO")){
                model.addAttribute("acepto","no");
            }
            model.addAttribute("alumno",personaen.getNomper()+" "+personaen.getApeper());

            Map dataalumno=terminoCondicionTokenService.getalumnotc(token);
            model.addAttribute("info", "DNI: " + dataalumno.get("dniper").toString() + "\n" +
                    "Apellidos y nombres: " + dataalumno.get("apeper").toString() + " " + dataalumno.get("nomper").toString() + "\n" +
                    "Correo: " + dataalumno.get("correoper").toString() + "\n" +
                    "Celular: " + dataalumno.get("celper").toString());
            model.addAttribute("existe", "si");
            model.addAttribute("token",token);
            // The download flag is "SI" only when the enrollment date is strictly after the fixed
            // cutoff; an enrollment on the cutoff day itself gets "NO".
            model.addAttribute("descargarcertificado",(LocalDate.parse("2025-06-06").isBefore(matriculaen.getFecmat()))?"SI":"NO");
        } else {
            model.addAttribute("mensaje", "El código no existe");
            model.addAttribute("existe", "no");
            model.addAttribute("token", token);
        }
        return "miterminocondicion";
    }

    @GetMapping("/terminos-y-condiciones/verificar/validar")
    @ResponseBody
    public Map Validar(@RequestParam("token") String token){
        Map data=new HashMap();

        String resp=terminoCondicionTokenService.validateToken(token);
        String msj="";
        String clave="";

        if (resp.equalsIgnoreCase("invalid")) {
            msj="El token no es válido o no existe.";
            clave="invalid";   
        } 

        if (resp.equalsIgnoreCase("valid")) {
            if(terminoCondicionTokenService.verificaconditc(token).get("aceptctoken").equalsIgnoreCase("SI")){
                msj="El token es válido, pero usted ya aceptó los términos y condiciones.";
            clave="validsi";   
            } 

            if(terminoCondicionTokenService.verificaconditc(token).get("aceptctoken").equalsIgnoreCase("NO")){
                msj="El token es válido.";
                clave="validno"; 
            }
        }

        data.put("clave", clave);
        data.put("msj", msj);

        return data;
    }

    @GetMapping("/terminos-y-condiciones/verificar/{token}/malumno")
    @ResponseBody
    public Map getAlumno(@PathVariable String token){
        return terminoCondicionTokenService.getalumnotc(token);
    }

    @GetMapping("/terminos-y-condiciones/verificar/{token}/mcredencial")
    @ResponseBody
    public Map getcredencial(@PathVariable String token){
        return terminoCondicionTokenService.getcredencialtc(token);
    }

    @GetMapping("/terminos-y-condiciones/verificar/{token}/mterminocondicion")
    @ResponseBody
    public List<TerminoCondicionEntity> getTerminoCondicion(@PathVariable String token){
        return terminoCondicionService.getAll();
    }

    @PostMapping("/terminos-y-condiciones/verificar/enviar")
    @ResponseBody
    public Map GuardarCondicion(@RequestParam("token") String token,HttpServletRequest request){
        Map data=new HashMap();
        // The client IP is read up front so it can be stored with the acceptance if the token
        // turns out to be unaccepted.
        String ip=val.obtenerIpCliente(request);

        String resp=terminoCondicionTokenService.validateToken(token);
        String msj="";
        String clave="";

        if (resp.equalsIgnoreCase("invalid")) {
            msj="El token no es válido o no existe.";
            clave="invalid";   
        } 

        if (resp.equalsIgnoreCase("valid")) {
            if(terminoCondicionTokenService.verificaconditc(token).get("aceptctoken").equalsIgnoreCase("SI")){
                msj="El token es válido, pero usted ya aceptó los términos y condiciones.";
            clave="validsi";   
            } 

            if(terminoCondicionTokenService.verificaconditc(token).get("aceptctoken").equalsIgnoreCase("NO")){
                msj="El token es válido.";
                clave="validno";
                
                // The write happens only on the "NO" path, so a repeated submission after
                // acceptance returns "validsi" and records nothing; the request that does the
                // write still answers "validno".
                terminoCondicionTokenService.actualizartc(token,ip);
            }
        }  

        data.put("clave", clave);
        data.put("msj", msj);
        
        return data;
    }

    @GetMapping("/terminos-y-condiciones/descargarficha/{uuid}")
    @ResponseBody
    public ResponseEntity<byte[]> descargar(@PathVariable String uuid) {      
      try {          
            // An empty map means no record exists for the uuid and yields 404; the same lookup
            // runs again to read fkidmatricula.
            if(terminoCondicionTokenService.verificaTermino(uuid).isEmpty()){
               return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
            }
          String idmat=terminoCondicionTokenService.verificaTermino(uuid).get("fkidmatricula").toString();
          // Only the first row is used; it supplies the student and virtual classroom ids, parsed
          // to ints for the entity lookups.
          Map<String, Object> datamatricula=matriculaService.getMatriculaCertificado(idmat).get(0);
          Map<String, Object> dataalumno=alumnoService.getAlumno(datamatricula.get("fkidalumno").toString());
          AulavirtualEntity aula=aulaVirtualService.getAulaID(Integer.parseInt(datamatricula.get("fkidaulavirtual").toString())).get();
          MatriculaEntity matricula=matriculaService.getMatriculaID(Integer.parseInt(idmat)).get();
          
          String alumno=dataalumno.get("nomper").toString()+" "+dataalumno.get("apeper").toString();
          List<Map<String,Object>> lista = new ArrayList<>();
          if(!matriculaService.getPaquetematriculado(idmat).isEmpty()){
              lista.addAll(matriculaService.getPaquetematriculado(idmat));
          }
          if(!matriculaService.getCursomatriculado(idmat).isEmpty()){
              lista.addAll(matriculaService.getCursomatriculado(idmat));
          }
          
          List<Curso> data = new ArrayList<>();
          for(Map<String, Object> dat: lista){
            // Each enrolled item becomes a Curso holding its name, enrollment type and price, in
            // the merged package-then-course order.
            data.add(new Curso(dat.get("nomcur").toString(), dat.get("tipomatdmat").toString(), dat.get("precrcur").toString()));
          }

          // The gross amount is montomat plus descumat, e.g. an amount of 90 and a discount of 10
          // give "100.0" through String.valueOf of a double; discount and net amount are passed
          // separately as their own strings.
          double monto=Double.parseDouble(matricula.getMontomat().toString())+Double.parseDouble(matricula.getDescumat().toString());

          byte[] pdfBytes = val.generarFicha(data, alumno, aula.getNomaula(), val.formatoDMA(matricula.getFecmat()), String.valueOf(monto),matricula.getDescumat().toString(),matricula.getMontomat().toString());
          
          HttpHeaders headers = new HttpHeaders();
          headers.setContentType(MediaType.APPLICATION_PDF);
          // Inline disposition lets the browser display the PDF in place; the file name embeds the
          // student's full name.
          headers.setContentDisposition(ContentDisposition.inline().filename("Ficha-Matrícula-" + alumno + ".pdf").build());

          return ResponseEntity.ok()
                  .headers(headers)
                  .body(pdfBytes);
      } catch (NumberFormatException e) {
          System.out.println(e.getMessage());
         return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
      }
    }

    @PostMapping("/terminos-y-condiciones/verificar/registrar")
    @ResponseBody
    public void GuardarRegistro(@RequestParam String cod){
        // Each call appends a new audit row stamped with the server's current date and time for
        // the certificate matching cod; an unknown code throws from Optional.get before saving.
        AuditaCertificadoEntity auditaCertificado=new AuditaCertificadoEntity();
        auditaCertificado.setFecautcert(LocalDate.now());
        auditaCertificado.setHoraauth(LocalTime.now());
        auditaCertificado.setGescertificado(gesCertificadoService.existecertificado(cod).get());
        auditaCertificadoService.save(auditaCertificado);
    }
}
