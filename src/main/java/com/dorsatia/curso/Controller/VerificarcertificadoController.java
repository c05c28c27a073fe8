/*
 * Serves public checks of a certificate by its uuid. One endpoint renders the verificarcertificado
 * page with the holder, course, dates and status; the other returns the certificate PDF for
 * viewing in the browser. Both start from the certificate service's existecertificado lookup,
 * which returns an Optional. The page branches on whether a value is present, while the download
 * calls get() and maps the resulting NoSuchElementException to 404. Building the PDF is left to
 * the certificate service through descargarcertificado.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.AlumnoEntity;
import com.dorsatia.curso.Entity.CursoEntity;
import com.dorsatia.curso.Entity.DetallematriculaEntity;
import com.dorsatia.curso.Entity.GesCertificadoEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Entity.PersonaEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.AlumnoService;
import com.dorsatia.curso.service.CursoService;
import com.dorsatia.curso.service.DetplantillaService;
import com.dorsatia.curso.service.GesCertificadoService;
import com.dorsatia.curso.service.MatriculaService;

import java.util.Map;
import java.util.NoSuchElementException;

import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class VerificarcertificadoController {

    private final GesCertificadoService gescertificadointer;
    private final CursoService cursointer;
    Validation val = new Validation();
    private final MatriculaService matriculainter;
    private final DetplantillaService detplantillainter;
    private final AlumnoService alumnointer;

    /**
     * The "existe" attribute ("si" or "no") tells the template which branch to show; "mensaje" is
     * set in both branches.
     */
    @GetMapping("/aulavirtual/certificado/verificar/{uuid}")
    public String Verificar(@PathVariable String uuid, Model model) {            
        
            // The holder, course and date fields are filled only when the uuid matches a stored
            // certificate.
            if(gescertificadointer.existecertificado(uuid).isPresent()){
                GesCertificadoEntity gescertificado = gescertificadointer.existecertificado(uuid).get();
                // The holder is reached by walking from the certificate to its enrollment detail,
                // then the enrollment, the student and finally the person.
                DetallematriculaEntity detallematricula = gescertificado.getDetallematricula();
                MatriculaEntity matricula = detallematricula.getMatricula();
                AlumnoEntity alumno = matricula.getAlumno();
                PersonaEntity persona = alumno.getPersona();
                // The dates come from a map keyed finigescert, ffingescert and femigescert.
                // String.valueOf turns a missing key into the text "null" instead of throwing.
                Map<String,Object> datagescertificado= gescertificadointer.getGescertificadoID(gescertificado.getIdgescertificado());
                String finiplan=String.valueOf(datagescertificado.get("finigescert")); 
                String ffinplan=String.valueOf(datagescertificado.get("ffingescert")); 
                String femiplan=String.valueOf(datagescertificado.get("femigescert")); 
                String nombre = persona.getNomper()+" "+persona.getApeper();
                String dni = persona.getDniper();
                // orElseThrow raises NoSuchElementException when the course id has no match, and
                // nothing in this method catches it.
                String nomcur= cursointer.getCursoID(gescertificado.getIdcurgescert()).orElseThrow().getNomcur();
                // The same status text fills "estado" and is appended to "El certificado es " to
                // form the message.
                String estado = gescertificado.getEstagescert().toString();
                model.addAttribute("alumno",nombre);
                model.addAttribute("dni", dni);
                model.addAttribute("curso", nomcur);
                model.addAttribute("fechainicial", finiplan);
                model.addAttribute("fechafinal", ffinplan);
                model.addAttribute("fechaemision", femiplan);
                model.addAttribute("estado",estado);
                model.addAttribute("mensaje","El certificado es " + estado);
                model.addAttribute("existe", "si");          
            }else{ 
                model.addAttribute("mensaje","El certificado no existe");
                model.addAttribute("existe", "no");
            }                      
        
        // Both branches render the same template.
        return "verificarcertificado";
    }    

    @GetMapping("/aulavirtual/certificado/descargar/{uuid}")
     @ResponseBody    
    public ResponseEntity<byte[]> descargar(@PathVariable String uuid) {        
        try {
            // An unknown uuid makes get() throw; the catch below turns that into 404, and any other
            // failure goes on as a server error.
            GesCertificadoEntity gescertificado = gescertificadointer.existecertificado(uuid).get();           
            // The enrollment id is passed as a string, along with the certificate id and "no" as
            // the impresion flag.
            byte[] pdfBytes = descargarcertificado(String.valueOf(gescertificado.getDetallematricula().getMatricula().getIdmatricula()),gescertificado.getIdgescertificado(),"no");
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_PDF);
            // An inline disposition lets the browser show the PDF rather than save it; the
            // filename is the course name plus ".pdf".
            headers.setContentDisposition(
            ContentDisposition.inline()
            .filename(cursointer.getCursoID(gescertificado.getIdcurgescert()).get().getNomcur()+".pdf").build());
            return ResponseEntity
            .ok()
            .headers(headers)
            .body(pdfBytes);
        } catch (NoSuchElementException e) {
        // The 404 response has no body.
        return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
    }

    ///////////////////////*******CERTIFICADO***************** */

    public byte[] descargarcertificado (String idmat, int idges, String impresion){        
        // The three arguments are handed to the certificate service unchanged, and its bytes are
        // returned as they are.
        return gescertificadointer.getCertificado(idmat,idges,impresion);
    }  


    /**
     * Spring supplies the services through this single constructor.
     */
    public VerificarcertificadoController(final GesCertificadoService gescertificadointer,
    final CursoService cursointer, final MatriculaService matriculainter,
    final DetplantillaService detplantillainter, final AlumnoService alumnointer) {
        this.gescertificadointer = gescertificadointer;
        this.cursointer = cursointer;
        this.matriculainter = matriculainter;
        this.detplantillainter = detplantillainter;
        this.alumnointer = alumnointer;
    }
}
