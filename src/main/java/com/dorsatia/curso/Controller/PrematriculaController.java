/*
 * Serves the pre-enrollment page and the JSON calls behind it, which build up a work session for a
 * user out of a chosen client, course or package orders, payment vouchers and sent vouchers, and
 * then close it through the enrollment service. Calls that read or write a session pass the
 * requested user id through usuario and then ask the session service for that user's session id.
 * Records are keyed by that id as a string. Verificasesion reads the session's vouchers, client,
 * amount and orders back, so the page can restore its state. Voucher images are written to and
 * deleted from the folder Info.urlimg, while their records go through the two voucher services.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Util.TokenExpirationTime;
import com.dorsatia.curso.Util.UrlUtil;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.dto.ComandaDTO;
import com.dorsatia.curso.service.ActividadService;
import com.dorsatia.curso.service.AulavirtualService;
import com.dorsatia.curso.service.BancoService;
import com.dorsatia.curso.service.ComandaCliService;
import com.dorsatia.curso.service.ComandaService;
import com.dorsatia.curso.service.CursoService;
import com.dorsatia.curso.service.MatriculaService;
import com.dorsatia.curso.service.PaqueteService;
import com.dorsatia.curso.service.PlantillaService;
import com.dorsatia.curso.service.SessionService;
import com.dorsatia.curso.service.UserService;
import com.dorsatia.curso.service.VaucherService;
import com.dorsatia.curso.service.VaucherenvService;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequiredArgsConstructor
public class PrematriculaController {
    private final ComandaCliService comandaCliService;
    private final UserService userInterface;
    private final SessionService sesInterface;
    private final VaucherService vauInterface;
    private final VaucherenvService vauenvInterface;
    private final ActividadService actividadinter;
    private final AulavirtualService aulainter;
    private final PlantillaService plantillainter;
    private final CursoService cursoService;
    private final PaqueteService paqueteService;
    private final ComandaService comandaService;
    private final BancoService bancoService;
    private final MatriculaService matriculaService;

    /**
     * One Validation instance is shared by every request this controller handles; it supplies the
     * permission check, the field checks, the file extension helper and the download code.
     */
    Validation val=new Validation();

    @PreAuthorize("hasAuthority('Prematricula')")
    @GetMapping("/prematricula")
    public String Prematricula(Model model){
        // The view name and the activePage value are the same string.
        model.addAttribute("activePage", "prematricula");
        return "prematricula";
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @GetMapping("/prematricula/aulavirtual/mostrar")
    @ResponseBody
    public List<AulavirtualEntity> aulavirtual(){
        // Only active virtual classrooms are returned.
        return aulainter.getAulavirtualActivo();
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @GetMapping("prematricula/musuario")
    @ResponseBody
    public Map getusuario(){
        // Administrators also receive the active users so they can pick whose session to work in;
        // other users get only their own id, under the same idusu key.
        if(val.verificarPermiso(userInterface.getPermiso(),"ROLE_Administrador")) {
            return Map.of("rol","admin","users",userInterface.getUsersActivo(),"idusu",userInterface.getinfouser().getId());
        } else {
            return Map.of("rol","user","idusu",userInterface.getinfouser().getId());
        }
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/guardarclicom")
    @ResponseBody
    public void GuardarClicom(@RequestParam("per")String per,
                              @RequestParam("cli")String cli,
                              @RequestParam String idusu){
        // For a non-administrator, usuario ignores idusu and uses the signed-in user's id, so the
        // client is stored in that user's own session.
        int idses = sesInterface.getidsession(usuario(idusu));
        comandaCliService.guardarClicom(""+idses,per,cli);
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @GetMapping("prematricula/mostrarplantilla/{idcur}")
    @ResponseBody
    public List<Map<String, Object>> getPlantilla(@PathVariable int idcur){
        // Returns the active templates of course idcur.
        return plantillainter.getPlantillaActivoDCurso(idcur);
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @GetMapping("prematricula/cursos")
    @ResponseBody
    public List getcursos(@RequestParam("nom")String nom,@RequestParam("tipo")String tipo){
        // A tipo of "CURSO", in any case, searches courses by name; any other value searches
        // packages.
        if (tipo.equalsIgnoreCase("CURSO")){
            return cursoService.buscarCurso(nom);
        }else {
            return paqueteService.buscarPaquete(nom);
        }
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/guardar/{idusuario}")
    @ResponseBody
    public Map guardar(@PathVariable String idusuario, @RequestBody ComandaDTO comanda){
        Map validacion=new HashMap<>();
        int idses=sesInterface.getidsession(usuario(idusuario));
        // The order is created under the resolved session, and only the service's resp value is
        // passed back to the page.
        String resp=comandaService.crear(comanda,String.valueOf(idses)).get("resp").toString();
        validacion.put("resp",resp);
        return validacion;
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @GetMapping("prematricula/mbanco")
    @ResponseBody
    public List getBanco(){
        return bancoService.getBancoActivo();
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/finalizar")
    @ResponseBody
    public Map prematricula(@RequestParam String idusu,
                            @RequestParam("aula")String aula,
                            @RequestParam(name = "fec",defaultValue = "")String fec,
                            @RequestParam(name = "hora",defaultValue = "")String hora,
                            @RequestParam("descu")String descu,
                            @RequestParam("band")String band,
                            @RequestParam("tip")String tip,
                            @RequestParam(name = "emico",defaultValue = "NO")String emico,
                            @RequestParam(name ="tipcert" )String tipcert
                            ,HttpServletRequest request){
        Map validacion=new HashMap<>();
        String f;
        // The fec and hora parameters default to an empty string, so leaving them out falls back
        // to the current date and time from the user service.
        if(fec.length()>0){
            f=fec;
        }else{
            f=userInterface.fecactual();
        }
        String h;
        if(hora.length()>0){
            h=hora;
        }else{
            h=userInterface.horaactual();
        }
        // A tip of "0" means no enrollment type was chosen; it is the only check, so validacion
        // holds at most this key.
        if(tip.equalsIgnoreCase("0")){
            validacion.put("tip","Seleccione un tipo de matrícula");
        }
        if(validacion.isEmpty()){
            int idses=sesInterface.getidsession(usuario(idusu));
            // The token is a random UUID followed by the current time with its colons removed and
            // the current date with its hyphens removed; a time of 14:05:09, for example,
            // contributes 140509.
            String token = UUID.randomUUID().toString()+"-"+userInterface.horaactual().replace(":","")+userInterface.fecactual().replace("-","");
            // The registration link is built from the URL the request came in on, so it matches
            // the host and context the client used.
            String enlace = UrlUtil.getApplicationUrl(request)+"/diplomadofisico/registro";
            // The arguments must stay in the order the enrollment service expects; only the resp
            // value of the first returned row is used.
            String msj= matriculaService.prematricula(aula,String.valueOf(idses),tip,descu,band,f,h,emico,tipcert,
                    token,
                    TokenExpirationTime.getExpirationTime(),
                    enlace,
                    val.getcodigodescarga()).get(0).get("resp");
            // The service's message goes only to the activity log, under the signed-in user's
            // name.
            actividadinter.Registrar(userInterface.getinfouser().getUsername(),msj,"PREMATRICULA");
            // The page gets "si" once the service has returned, whatever message it produced.
            validacion.put("resp","si");
        }else{
            validacion.put("resp","no");
        }
        return validacion;
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/eliminarcomanda/{idcomanda}")
    @ResponseBody
    public void elimina(@PathVariable int idcomanda){
        comandaService.eliminar(idcomanda);
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/eliminarvaucher")
    @ResponseBody
    public void Eliminarvaucher(@RequestParam("id")String id, @RequestParam("nom")String nom){
        // only the bare file name, so nothing outside the image folder can be deleted
        File file = new File(Info.urlimg+"/"+new File(nom).getName());
        if (file.exists()) {
            file.delete();
        }
        // The voucher record is removed whether or not its image file was found.
        vauInterface.eliminarvaucom(id);
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/guardarvau")
    @ResponseBody
    public Map guardar(@RequestParam String idusu,
                       @RequestParam(name = "mont") String mont,
                       @RequestParam(name = "files", required = false) MultipartFile files,
                       @RequestParam(name = "num")String num,@RequestParam(name = "ban") String ban,
                       @RequestParam(name = "desc") String desc){
        // Every check runs and stores its message under the field's key, so the page can show all
        // errors at once; a non-empty map means nothing is saved.
        Map validacion=new HashMap<>();
        int idses=sesInterface.getidsession(usuario(idusu));
        if (files == null || files.isEmpty()) {
            validacion.put("vau","El campo Voucher es obligatorio");
        }else{
            // The extension is the lowercased text after the last dot, so "Pago.JPG" gives "jpg";
            // a name without a dot yields the whole name and is rejected.
            String filename = files.getOriginalFilename().toLowerCase();
            String extension = filename.substring(filename.lastIndexOf(".") + 1);
            if (!(extension.equals("png") || extension.equals("jpg") || extension.equals("jpeg"))) {
                validacion.put("vau","Solo está permitido imagen con extensión .png, .jpg y .jpeg");
            }
        }
        // A false result from val.vacio counts as a missing value. The number is also checked
        // against two separate lookups for that bank, and either one returning 1 marks it as a
        // duplicate.
        if(!val.vacio(num)){
            validacion.put("num","El campo Número de operación es obligatorio");
        }else if(vauInterface.existenumbancom(num,ban)==1){
            validacion.put("num","El número de operación ya existe");
        }else if(vauInterface.existenumban(num,ban)==1){
            validacion.put("num","El número de operación ya existe");
        }
        if(!val.vacio(mont)){
            validacion.put("mont","El campo Monto es obligatorio");
        }else if(!val.solodecimalentero(mont)){
            validacion.put("mont","El campo Monto debe ser numérico");
        }
        // Bank "0" is the unselected option.
        if(ban.equalsIgnoreCase("0")){
            validacion.put("ban","Seleccione el banco");
        }

        if(validacion.isEmpty()){
            try {
                // Validation has already rejected a missing or empty file, so a file is present
                // here.
                if(!files.isEmpty()){
                    File uploadDir = new File(Info.urlimg);
                    // The stored name is a random UUID plus the date and time digits and the
                    // original extension; the client's file name is otherwise dropped, so uploads
                    // with the same name do not overwrite each other.
                    String uniqueFilename = UUID.randomUUID().toString() + "_" +
                            userInterface.fecactual().replace("-","") +
                            userInterface.horaactual().replace(":","") + "." +
                            val.getFileExtension(files.getOriginalFilename());
                    String filePath = uploadDir.getAbsolutePath() + File.separator + uniqueFilename;
                    files.transferTo(new File(filePath));
                    // The record is written only after the image is saved, so a failed transfer
                    // leaves no record pointing at a missing file.
                    vauInterface.save(""+idses, uniqueFilename,mont,ban,num,"0",desc);
                }
                validacion.put("resp","si");
            } catch (IOException e) {
                validacion.put("vau","No se pudo guardar la imagen del voucher");
                validacion.put("resp","no");
            }
        }else{
            validacion.put("resp","no");
        }
        return validacion;
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/guardarvauenv")
    @ResponseBody
    public Map guardarvauenvio(@RequestParam String idusu,
                            @RequestParam(name = "mont") String mont,
                            @RequestParam(name="files") MultipartFile[] files,
                            @RequestParam(name = "num")String num,@RequestParam(name = "ban") String ban,
                            @RequestParam(name = "desc") String desc){
        Map validacion=new HashMap<>();
        int idses=sesInterface.getidsession(usuario(idusu));
        // Unlike guardarvau, no file is required here; empty parts are skipped and only non-empty
        // ones must end in .png, .jpg or .jpeg.
        if (files != null) {
            for (MultipartFile file : files) {
                String ext = file.getOriginalFilename().toLowerCase();
                if (!file.isEmpty() && !ext.endsWith(".png") && !ext.endsWith(".jpg") && !ext.endsWith(".jpeg")) {
                    validacion.put("vau","Solo esta permitido imagen con extensión .png, .jpg y jpeg");
                }
            }
        }
        if(!val.vacio(num)){
            validacion.put("num","El campo Número de operación es obligatorio");
        }else if(vauenvInterface.existenumbancom(num,ban)==1){
            validacion.put("num","El número de operación ya existe");
        }else if(vauenvInterface.existenumban(num,ban)==1){
            validacion.put("num","El número de operación ya existe");
        }
        if(!val.vacio(mont)){
            validacion.put("mont","El campo Monto es obligatorio");
        }else if(!val.solodecimalentero(mont)){
            validacion.put("mont","El campo Monto debe ser numérico");
        }
        if(ban.equalsIgnoreCase("0")){
            validacion.put("ban","Seleccione el banco");
        }
        if(validacion.isEmpty()){
            try {
                // Each non-empty file gets its own stored name and its own record, all with the
                // same amount, bank, number and description; two images therefore produce two
                // records.
                for (MultipartFile file : files) {
                    if(!file.isEmpty()){
                        File uploadDir = new File(Info.urlimg);
                        String uniqueFilename = UUID.randomUUID().toString() + "_" +
                                userInterface.fecactual().replace("-","") +
                                userInterface.horaactual().replace(":","") + "." +
                                val.getFileExtension(file.getOriginalFilename());
                        String filePath = uploadDir.getAbsolutePath() + File.separator + uniqueFilename;
                        file.transferTo(new File(filePath));
                        vauenvInterface.savecomandaenv(""+idses, uniqueFilename,mont,ban,num,desc);
                    }

                }
                // If a later file fails to write, the files and records saved before it stay in
                // place while the response reports failure.
                validacion.put("resp","si");
            } catch (IOException e) {
                validacion.put("vau","No se pudo guardar la imagen del voucher");
                validacion.put("resp","no");
            }
        }else{
            validacion.put("resp","no");
        }
        return validacion;
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @PostMapping("prematricula/eliminarvaucherenv")
    @ResponseBody
    public void Eliminarvaucherenv(@RequestParam("id")String id, @RequestParam("nom")String nom){
        // only the bare file name, so nothing outside the image folder can be deleted
        File file = new File(Info.urlimg+"/"+new File(nom).getName());
        if (file.exists()) {
            file.delete();
        }
        // The sent-voucher record is removed whether or not its image file was found.
        vauenvInterface.eliminarvaucom(id);
    }

    @PreAuthorize("hasAuthority('Prematricula')")
    @GetMapping("prematricula/verificasesion/{idusuario}")
    @ResponseBody
    public Map Verificasesion(@PathVariable String idusuario){
        Map validacion=new HashMap();
        // idusuario is replaced by the resolved user, so a non-administrator can only check their
        // own session.
        idusuario=usuario(idusuario);
        // A result of 1 means the user has an open session. Only then is its id looked up and its
        // contents loaded, and otherwise the page gets just resp "no".
        if(sesInterface.verificasessionabi(idusuario)==1){
            int idses=sesInterface.getidsession(idusuario);
            validacion.put("voucherenv",vauenvInterface.getVauchercom(""+idses));
            validacion.put("voucher",vauInterface.getVauchercom(""+idses));
            validacion.put("cliente",comandaCliService.getClicom(""+idses));
            validacion.put("monto",comandaService.getmontoprem(String.valueOf(idses)));
            validacion.put("comanda",comandaService.listar(String.valueOf(idses)));
            validacion.put("resp","si");
        }else{
            validacion.put("resp","no");
        }
        return validacion;
    }

    // The work session is the signed-in user's own; only the administrator may work in another user's.
    private String usuario(String idusu){
        return val.verificarPermiso(userInterface.getPermiso(),"ROLE_Administrador") ? idusu : String.valueOf(userInterface.getinfouser().getId());
    }
}
