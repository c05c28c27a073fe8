/*
 * Keeps local category rows and the categories of a Moodle virtual classroom in step, behind the
 * 'Categoria Moodle' authority. Listing endpoints read from CategoriamoodleService and
 * AulavirtualService. Save and edit first validate the form, then load the classroom and check its
 * token with ApiMoodle before writing. Each write goes to the database first and then to Moodle.
 * The local row's identifier is sent to Moodle as the category's idnumber, and Moodle's own id is
 * kept in idcatmod, so each side can find the other. The sync endpoint reads every category from a
 * classroom and creates or updates matching local rows, pushing the local identifier back to
 * Moodle when it is missing there.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.CategoriamoodleEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.AulavirtualService;
import com.dorsatia.curso.service.CategoriamoodleService;
import com.dorsatia.curso.serviceimp.ApiMoodle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CategoriamoodleController {
    private final ApiMoodle apiMoodle;
    private final AulavirtualService aulavirtualService;
    private final CategoriamoodleService categoriamoodleService;
    Validation val = new Validation();

    @PreAuthorize("hasAuthority('Categoria Moodle')")
    @GetMapping(value = "/categoriamoodle")
    public String categoriamoodle(Model model) {
        model.addAttribute("activePage", "categoriamoodle");
        return "categoriamoodle";  // Esta es la vista para categoriamoodle.html
    }
    @PreAuthorize("hasAuthority('Categoria Moodle')")
    @GetMapping("categoriamoodle/mcategoria")
    @ResponseBody
    public Page<Map<String, String>> getCategoria(
            @RequestParam(defaultValue = "") String buscar,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size) {

        // PageRequest.of rejects a negative page or a size below one with
        // IllegalArgumentException, so those query values fail before reaching the service.
        Pageable pageable = PageRequest.of(page, size);  // Crear objeto Pageable
        return categoriamoodleService.getCategoria(buscar, pageable);  // Método del servicio
    }

    @PreAuthorize("hasAuthority('Categoria Moodle')")
    @GetMapping("categoriamoodle/mcategoria/{idaula}")
    @ResponseBody
    public List<Map<String, Object>> getCategoria(@PathVariable int idaula) {
        // Returns the categories stored for one virtual classroom, which the form can offer as
        // parent choices.
        return categoriamoodleService.getCategoriaPorAula(idaula);  // Método personalizado
    }

    @PreAuthorize("hasAuthority('Categoria Moodle')")
    @GetMapping("categoriamoodle/maulavirtual")
    @ResponseBody
    public List<AulavirtualEntity> getAulavirtual() {
        // Only active classrooms are offered, so the form cannot target an inactive one.
        return aulavirtualService.getAulavirtualActivo();  // Método del servicio
    }

    @PreAuthorize("hasAuthority('Categoria Moodle')")
    @PostMapping(value = "categoriamoodle/guardar")
    @ResponseBody
    public Map Guardar(@RequestParam String nom,
                       @RequestParam int idaula,
                       @RequestParam String des,
                       @RequestParam int paren) {

        Map validacion = new HashMap<>();

        // Validaciones de campos obligatorios
        if (!val.vacio(nom)) {
            validacion.put("nom", "El campo Categoria es obligatorio");
        } else if (!val.sololetras(nom)) {
            validacion.put("nom", "El campo Categoria no debe ser numérico");
        }

        // This check is separate from the name checks, so a bad name and a missing classroom can
        // both be reported in one response.
        if (idaula == 0) {
            validacion.put("aula", "Seleccione un aula virtual");
        }

        if (validacion.isEmpty()) {
            // Optional.get throws NoSuchElementException when no classroom has this id, so an
            // unknown idaula ends the request with an error instead of a validation message.
            AulavirtualEntity aulavirtual = aulavirtualService.getAulaID(idaula).get();
            // Validar el token del aula virtual antes de continuar con el resto del proceso
            if (apiMoodle.esTokenValido(aulavirtual.getNomenlace(),aulavirtual.getTokenaula())) {
                // Si el token es válido, proceder con la creación de la categoría
                CategoriamoodleEntity categoria = new CategoriamoodleEntity();
                categoria.setAulavirtual(aulavirtual);
                categoria.setDescatmod(des);
                categoria.setParentcatmod(paren);
                categoria.setNomcatmod(nom);
                // The row is saved before Moodle is called so that its identifier exists and can
                // be sent as the Moodle category's idnumber.
                categoriamoodleService.guardar(categoria);// guarda en la bd

                // The parent and the local id go to Moodle as strings. The returned Moodle
                // category id is stored next.
                Integer codcatmod = apiMoodle.createCategory(des, nom, "" + paren, "" + categoria.getIdcategoriamoodle(),aulavirtual.getNomenlace(),aulavirtual.getTokenaula());// Guarda en moodle
                // The row is loaded again and saved a second time with the Moodle id, which links
                // the local category to the remote one.
                CategoriamoodleEntity categoriaen = categoriamoodleService.getCategoriaID(categoria.getIdcategoriamoodle()).get();
                categoriaen.setIdcatmod(codcatmod);
                categoriamoodleService.guardar(categoriaen);// guarda en la bd

                validacion.put("resp", "si");
            } else {
                // "noexiste" is a third outcome, separate from the "no" used for validation
                // errors, and carries its own message for the page.
                validacion.put("resp", "noexiste");
                validacion.put("msj", "El Token del aula virtual no es válido");
            }
        } else {
            validacion.put("resp", "no");
        }

        return validacion;
    }

    @PreAuthorize("hasAuthority('Categoria Moodle')")
    @PutMapping(value = "categoriamoodle/editar/{id}")
    @ResponseBody
    public Map Editar(@PathVariable  int id,
                      @RequestParam String nom,
                      @RequestParam int idaula,
                      @RequestParam String des,
                      @RequestParam int paren) {

        Map validacion = new HashMap<>();

        if (!val.vacio(nom)) {
            validacion.put("nom", "El campo Nombre es obligatorio");
        } else if (!val.sololetras(nom)) {
            validacion.put("nom", "El campo Nombre no debe ser numérico");
        }

        if (idaula==0) {
            validacion.put("aula", "Seleccione un aula virtual");
        }

        if (validacion.isEmpty()) {
            // As in saving, a missing classroom makes Optional.get throw before the token check.
            AulavirtualEntity aulavirtual = aulavirtualService.getAulaID(idaula).get();

            if (apiMoodle.esTokenValido(aulavirtual.getNomenlace(),aulavirtual.getTokenaula())) {
                CategoriamoodleEntity categoria = categoriamoodleService.getCategoriaID(id).get();
                // This comparison has to run before setAulavirtual replaces the classroom. If it
                // ran afterwards it would always be false, and a moved category would be updated
                // in the wrong Moodle classroom.
                boolean otraaula = categoria.getAulavirtual().getIdaulavirtual() != idaula;
                categoria.setAulavirtual(aulavirtual);
                categoria.setDescatmod(des);
                categoria.setParentcatmod(paren);
                categoria.setNomcatmod(nom);
                categoriamoodleService.guardar(categoria);// guarda en la bd

                 // The Moodle category is addressed by the stored idcatmod, which belongs to the
                 // classroom it was made in: moved to another classroom, it is created in that one.
                 if (otraaula) {
                     categoria.setIdcatmod(apiMoodle.createCategory(des, nom, "" + paren, "" + categoria.getIdcategoriamoodle(),aulavirtual.getNomenlace(),aulavirtual.getTokenaula()));
                     categoriamoodleService.guardar(categoria);
                 } else {
                     apiMoodle.updateCategory(des, categoria.getIdcatmod(), nom, "" + paren, "" + categoria.getIdcategoriamoodle(),aulavirtual.getNomenlace(),aulavirtual.getTokenaula());// Guarda en moodle
                 }

                validacion.put("resp", "si");
            } else {
                validacion.put("resp", "noexiste");
                validacion.put("msj", "El Token del aula virtual no es válido");
            }
        } else {
            validacion.put("resp", "no");
        }
        return validacion;
    }

    @PreAuthorize("hasAuthority('Categoria Moodle')")
    @PostMapping("categoriamoodle/sincronizarmoodleapp/{idaula}")
    @ResponseBody
    public Map sincronizarmoodleapp(@PathVariable  int idaula) {

        Map data = new HashMap<>();

        AulavirtualEntity aulavirtual = aulavirtualService.getAulaID(idaula).get();

        // Consumir la función getCategories con el nombreenlace y el token
        List<Map<String, Object>> categorias = apiMoodle.getCategories(aulavirtual.getNomenlace(), aulavirtual.getTokenaula());


        // For each remote category, the id and parent are cast straight to int, so a value Moodle
        // returns as another type throws ClassCastException.
        for (Map<String, Object> categoria : categorias) {

            int idMoodle = (int) categoria.get("id");
            String nombre = (String) categoria.get("name");
            String description = (String) categoria.get("description");
            int parent = (int) categoria.get("parent");
            // A missing idnumber becomes an empty string and is handled as a category not yet
            // linked from Moodle's side.
            String idnumber = categoria.get("idnumber")!=null?categoria.get("idnumber").toString():"";

            if(!idnumber.equalsIgnoreCase("")){
                // A non-empty idnumber is read as the local row's identifier. A non-numeric value
                // throws NumberFormatException and stops the whole sync.
                int idnumberconver=Integer.parseInt(idnumber);
                // Linked categories are only updated, never created, and only when a local row for
                // this Moodle id and classroom already exists.
                if (categoriamoodleService.existecategoriamoodle(idMoodle,idaula)==1){
                    CategoriamoodleEntity entity=categoriamoodleService.getCategoriaID(idnumberconver).get();
                    entity.setNomcatmod(nombre);
                    entity.setParentcatmod(parent);
                    entity.setDescatmod(description);
                    categoriamoodleService.guardar(entity);
                }

            }else{

                // An unlinked category with no local row becomes a new row holding Moodle's id and
                // this classroom.
                if (categoriamoodleService.existecategoriamoodle(idMoodle,idaula)!=1){
                    CategoriamoodleEntity entity=new CategoriamoodleEntity();
                    entity.setIdcatmod(idMoodle);
                    entity.setNomcatmod(nombre);
                    entity.setParentcatmod(parent);
                    entity.setDescatmod(description);
                    entity.setAulavirtual(aulavirtual);
                    categoriamoodleService.guardar(entity);
                    // Writing the new local identifier back as idnumber links the category. For
                    // example, Moodle category 7 saved locally as 12 gets idnumber "12", so the
                    // next sync takes the linked branch above.
                    apiMoodle.updateCategory(description, idMoodle, nombre, "" + parent, "" + entity.getIdcategoriamoodle(),aulavirtual.getNomenlace(),aulavirtual.getTokenaula());// Guarda en moodle
                }else{
                    // An unlinked category that already has a local row is found by Moodle id and
                    // classroom. Its identifier is read from the returned map, the row is
                    // refreshed, and then Moodle is given the idnumber.
                    Map categoriamap=categoriamoodleService.getcategoriamoodle(idMoodle,idaula);
                    int idcategoriamoodle=Integer.parseInt(categoriamap.get("idcategoriamoodle").toString());
                    CategoriamoodleEntity entity=categoriamoodleService.getCategoriaID(idcategoriamoodle).get();
                    entity.setNomcatmod(nombre);
                    entity.setParentcatmod(parent);
                    entity.setDescatmod(description);
                    categoriamoodleService.guardar(entity);
                    apiMoodle.updateCategory(description, idMoodle, nombre, "" + parent, "" + entity.getIdcategoriamoodle(),aulavirtual.getNomenlace(),aulavirtual.getTokenaula());// Guarda en moodle
                }
            }

        }

        data.put("resp", "si");
        data.put("msj", "Sincronización completada: La categoría se importó desde Moodle con éxito.");
        return data;
    }

    public CategoriamoodleController(final ApiMoodle apiMoodle, final AulavirtualService aulavirtualService, final CategoriamoodleService categoriamoodleService) {
        this.apiMoodle=apiMoodle;
        this.aulavirtualService=aulavirtualService;
        this.categoriamoodleService=categoriamoodleService;
    }

}
