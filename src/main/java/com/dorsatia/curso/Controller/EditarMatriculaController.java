/*
 * Spring MVC controller behind the enrolment edit screen: one GET returns the view, and the other
 * endpoints return JSON that reads an enrolment's data, courses and vouchers, adds or removes
 * courses, uploads and deletes voucher images, and updates amounts, user and client. Removing or
 * saving courses also calls ApiMoodle, so the local records and the Moodle classroom change in the
 * same request. Voucher images live in the directory Info.urlimg: upload writes there, the image
 * endpoint reads from it and deletion removes from it, and the last two refuse paths that resolve
 * outside it. Every endpoint requires the 'Editar Matricula' authority except the two client and
 * person searches.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Entity.AlumnoEntity;
import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.DetallematriculaEntity;
import com.dorsatia.curso.Entity.EstadoPaqCur;
import com.dorsatia.curso.Entity.GesCertificadoEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.BancoService;
import com.dorsatia.curso.service.ClienteService;
import com.dorsatia.curso.service.CursomoodleService;
import com.dorsatia.curso.service.DetallematriculaService;
import com.dorsatia.curso.service.GesCertificadoService;
import com.dorsatia.curso.service.MatriculaService;
import com.dorsatia.curso.service.PersonaService;
import com.dorsatia.curso.service.UserService;
import com.dorsatia.curso.service.VaucherService;
import com.dorsatia.curso.service.VaucherenvService;
import com.dorsatia.curso.serviceimp.ApiMoodle;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequiredArgsConstructor
public class EditarMatriculaController {

    private final VaucherService vaucherinter;
    private final ClienteService clienteinter;
    private final PersonaService personainter;
    private final VaucherenvService vaucherenvinter;
    private final DetallematriculaService detallematriculaService;
    private final MatriculaService matriculaService;
    private final GesCertificadoService gesCertificadoService;
    private final BancoService bancoService;
    private final UserService userService;
    private final ApiMoodle apiMoodle;
    private final CursomoodleService cursomoodleService;
    /**
     * One Validation instance shared by all requests; the checks below treat a false vacio result
     * as a missing field.
     */
    Validation val= new Validation();

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar")
    public String editarmatricula(@PathVariable("idmat") String idmat){
        // The path id is not used on the server here; only the view name is returned.
        return "editarmatricula";
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar/mostrar")
    @ResponseBody
    public Map Mostrardatamatricula(@PathVariable("idmat")String idmat){
        // The response carries four keys: the enrolment, its total, its detail amount and the list
        // of active banks.
        Map data = new HashMap();
        data.put("matricula",matriculaService.getMatricula(idmat));
        data.put("total",matriculaService.getmontomat(idmat));
        data.put("montodet",matriculaService.getmontodet(idmat));
        data.put("banco", bancoService.getBancoActivo());
        return data;
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar/mcurso")
    @ResponseBody
    public List Mostrarcurso(@PathVariable("idmat")int idmat){
        // idmat is bound as int here, so a non-numeric path segment fails binding before the
        // service is reached.
        return matriculaService.getMatriculaeditar(idmat);
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar/mvaucher")
    @ResponseBody
    public List Mostrarvaucher(@PathVariable("idmat")String idmat){
        return vaucherinter.getVaucher(idmat);
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar/mvaucherenv")
    @ResponseBody
    public List Mostrarvaucherenv(@PathVariable("idmat")String idmat){
        // Reads through VaucherenvService, a separate source from the vouchers listed by mvaucher.
        return vaucherenvinter.getVaucher(idmat);
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @PostMapping("matricula/{idmat}/editar/eliminacurso")
    @ResponseBody
    public Map eliminarcurso(@PathVariable int idmat,
                             @RequestParam int iddet){
        Map data = new HashMap();
        // Optional.get() throws when the enrolment or detail id does not exist, so nothing is
        // deleted in that case.
        MatriculaEntity matricula = matriculaService.getMatriculaID(idmat).get();
        AulavirtualEntity aula = matricula.getAulavirtual();
        AlumnoEntity alumno = matricula.getAlumno();
        DetallematriculaEntity detmat = detallematriculaService.getDetallematriculaID(iddet).get();
        // A detail in state CURSO is one course and is unenrolled only from the Moodle course
        // matched to this detail; any other state is treated as a package and the student is
        // unenrolled from every Moodle course the package lookup returns.
        if(detmat.getEstadetmat().equals(EstadoPaqCur.CURSO)){
            // Certificates linked to the detail are deleted before the detail itself, in both
            // branches.
            for(GesCertificadoEntity gescert: detmat.getGescertificado()){
                gesCertificadoService.eliminar(gescert);
            }
            Map datadet=cursomoodleService.getCursoMoodleData(idmat,aula.getIdaulavirtual(),iddet);
            // codcurmod arrives as an Object and goes through toString and parseInt; a non-numeric
            // value throws here, after the certificates are already deleted.
            apiMoodle.desmatricularAlumnoCurso(alumno.getIdusermoodle(),Integer.parseInt(datadet.get("codcurmod").toString()),
                    aula.getNomenlace(),aula.getTokenaula());
            detallematriculaService.eliminar(detmat);
        } else{
            for(GesCertificadoEntity gescert: detmat.getGescertificado()){
                gesCertificadoService.eliminar(gescert);
            }
            // The package lookup is keyed only by enrolment and classroom, not by iddet.
            for(Map<String, Object> lista: cursomoodleService.getPaqueteMoodleData(idmat,aula.getIdaulavirtual())){
                apiMoodle.desmatricularAlumnoCurso(alumno.getIdusermoodle(),Integer.parseInt(lista.get("codcurmod").toString()),
                        aula.getNomenlace(),aula.getTokenaula());
            }
            detallematriculaService.eliminar(detmat);
        }
        // Reaching this point always yields resp "si"; any exception above propagates instead of
        // producing a "no" answer.
        data.put("resp","si");
        data.put("msj","El curso se eliminó correctamente");
        return data;
    }


    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar/images/{filename:.+}")
    @ResponseBody
    public ResponseEntity<Resource> getImagematricula(@PathVariable String filename) {
        ResponseEntity response=null;
        try {
            // Both paths are normalized before the prefix test, so a name such as "../x" resolves
            // outside uploadDir and the method returns null.
            Path uploadDir = Paths.get(Info.urlimg).toAbsolutePath().normalize();
            Path filePath = uploadDir.resolve(filename).normalize();
            if (!filePath.startsWith(uploadDir)) {
                return response;
            }
            Resource resource = new UrlResource(filePath.toUri());

            // A missing or unreadable file also leaves the response null.
            if (resource.exists() && resource.isReadable()) {
                response=ResponseEntity.ok()
                        .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
                        .body(resource);
            }
        } catch (MalformedURLException e) {
            // Only a malformed URI is caught; other exceptions propagate.
            response = ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(null);
        }
        return response;
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @PostMapping("matricula/{idmat}/editar/eliminarvaucher")
    @ResponseBody
    public void eliminarvaucher(@PathVariable("idmat") String idmat, @RequestParam("nom") String nom, @RequestParam("idvau") String idvau){
        // only a voucher of this enrolment, with its own file name, is deleted
        if (vaucherinter.getVaucher(idmat).stream().noneMatch(v -> idvau.equals(String.valueOf((Object) v.get("idvaucher"))) && nom.equals(v.get("nomvau")))) {
            return;
        }
        Path uploadDir = Paths.get(Info.urlimg).toAbsolutePath().normalize();
        Path target = uploadDir.resolve(nom).normalize();
        // only files inside the upload directory may be deleted
        if (target.startsWith(uploadDir)) {
            File file = target.toFile();
            if (file.exists()) {
                // The result of delete is not checked.
                file.delete();
            }
        }
        // The record is removed whenever the ownership check passed, even if the file was absent
        // or lay outside the directory.
        vaucherinter.eliminarvaucher(idvau);
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar/cursos")
    @ResponseBody
    public List getcursos(@RequestParam("nom") String nom, @RequestParam("tipo") String tipo){
        // "Curso" in any letter case searches courses; every other tipo value searches packages.
        if(tipo.equalsIgnoreCase("Curso")){
            return matriculaService.getCurso(nom);
        }
        return matriculaService.getPaquete(nom);
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @PostMapping("matricula/{idmat}/editar/guardar")
    @ResponseBody
    public Map guardar(@PathVariable("idmat") String idmat, @RequestParam("curpaq")String curpaq, @RequestParam("tipo")String tipo, @RequestParam("opcion")String opcion
    , @RequestParam("tipomat")String tipomat, @RequestParam String tipodoc){


        // The service returns rows, and the "resp" value of the first becomes "proc"; an empty
        // result throws IndexOutOfBoundsException.
        String resp = matriculaService.actualizardetmat(tipo,idmat,curpaq,opcion,tipomat,tipodoc).get(0).get("resp");

        Map validacion = new HashMap();
        validacion.put("proc",resp);

        // The Moodle export runs after the update whatever value resp holds.
        apiMoodle.exportaraMoodleoptimizado(idmat);

        return validacion;
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @PostMapping("matricula/{idmat}/editar/guardarvau")
    @ResponseBody
    public Map Cancelarall(@PathVariable("idmat")String idmat, @RequestParam(name = "mont")String mont, @RequestParam(name = "num")String num,
                           @RequestParam(name = "ban")String ban, @RequestParam(name = "files")MultipartFile[] files, @RequestParam(name = "des")String des){

        Map validacion = new HashMap();
        if(files!=null){
            // The name is lowercased first, so the extension check ignores case; empty files are
            // skipped, and several bad files just set the same "vau" message again.
            for(MultipartFile file: files){
                String ext=file.getOriginalFilename().toLowerCase();
                if (!file.isEmpty() && !(ext.endsWith("png")||ext.endsWith(".jpg")||ext.endsWith(".jpeg"))){
                    validacion.put("vau","Solo esta permitido imagen con extensión .png, .jpg y jpeg");
                }
            }
        }

        // Only the first failing check sets "num": missing value, then existenumbancom, then
        // existenumban, where a result of 1 from either means the number already exists for that
        // bank.
        if (!val.vacio(num)) {
            validacion.put("num","El campo Número de operación es obligatorio");
        } else if (vaucherinter.existenumbancom(num,ban)==1) {
            validacion.put("num","El número de operación ya existe");
        } else if (vaucherinter.existenumban(num,ban)==1) {
            validacion.put("num","El número de operación ya existe");
        }

        if(!val.vacio(mont)){
            validacion.put("mont","El campo Monto es obligatorio");
        } else if (!val.solodecimalentero(mont)) {
            validacion.put("mont","El campo Monto debe ser numérico");
        }

        // "0" is the value for no bank selected.
        if(ban.equalsIgnoreCase("0")){
            validacion.put("ban","Seleccione el banco");
        }


        // Files are written only when no validation message was added.
        if(validacion.isEmpty()){
            try {
                for(MultipartFile file: files){
                    if (!file.isEmpty()) {
                        File uploadDir = new File(Info.urlimg);

                        // Name is a random UUID, "_", current date without dashes, time without
                        // colons, then the original extension, so two uploads in the same second
                        // still differ through the UUID.
                        String uniqueFilename = UUID.randomUUID().toString() + "_" + userService.fecactual().replace("-","") + userService.horaactual().replace(":","") + "." + val.getFileExtension(file.getOriginalFilename());

                        String filePath = uploadDir.getAbsolutePath() + File.separator + uniqueFilename;

                        file.transferTo(new File(filePath));

                        // Each stored file gets its own voucher record, all with the same amount,
                        // bank, number and description.
                        vaucherinter.agregarvaucher(idmat,uniqueFilename,mont,ban,num,des);
                    }
                }

                validacion.put("resp","si");
            }catch (IOException e){
                // An IOException mid-loop leaves files and records saved before it in place.
                validacion.put("vau","No se pudo guardar la imagen del voucher");
                validacion.put("resp","no");
            }
        } else{
            validacion.put("resp","no");
        }

        return validacion;
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @PostMapping("matricula/{idmat}/editar/editar")
    @ResponseBody
    public void editar(@PathVariable("idmat") String idmat, @RequestParam("mont")String mont,@RequestParam("tipo")String tipo
    , @RequestParam("bandes")String bandes, @RequestParam("des")String des, @RequestParam(value = "usu",defaultValue = "0")String usu,
                       @RequestParam(value = "cli",defaultValue = "")String cli, @RequestParam(value = "per",defaultValue = "")String per){
        // The amounts are always updated; the user changes only when usu differs from its default
        // "0", and the client only when both cli and per are non-empty.
        matriculaService.actualizarmatricula(idmat,tipo,des,mont,bandes);
        if(!usu.equalsIgnoreCase("0")){
            matriculaService.editarmatusu(usu,idmat);
        }
        if(!cli.equalsIgnoreCase("") && !per.equalsIgnoreCase("")){
            matriculaService.editarmatcli(cli,per,idmat);
        }
    }

    @GetMapping("matricula/{idmat}/cliente/buscar")
    @ResponseBody
    public List Buscarcliente(@RequestParam(name = "tipo")String tipo, @RequestParam(name = "bus")String bus){
        return clienteinter.getclientebuscar(tipo,bus);
    }

    @GetMapping("matricula/{idmat}/persona/buscar")
    @ResponseBody
    public List Buscarcliente(@RequestParam(name = "bus")String bus){
        return personainter.getPersona(bus);
    }

    @PreAuthorize("hasAuthority('Editar Matricula')")
    @GetMapping("matricula/{idmat}/editar/musuario")
    @ResponseBody
    public List getusuario(){
        return userService.getUsersActivo();
    }

}
