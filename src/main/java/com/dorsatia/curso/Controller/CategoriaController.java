/*
 * Serves the plain category page and its JSON endpoints: one lists every category from
 * CategoriaService, and two validate a name before creating or renaming a category. The save and
 * edit handlers share one pattern. They check the name, put at most one error under the key "nom",
 * write through the service only when no error was recorded, and always add "resp" as "si" or "no"
 * so the page can tell the outcome.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.CategoriaService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CategoriaController {
    /**
     * Injected through the constructor at the end of the class and shared by every request this
     * controller handles.
     */
    private final CategoriaService categoriainter;

    Validation val = new Validation();

    @GetMapping(value = "/categoria")
    public String Categoria(Model model) {
        model.addAttribute("activePage", "categoria");
        return "categoria";  // Esta es la vista para categoria.html
    }

    // Método para obtener todas las categorías (los parámetros de búsqueda y página no se usan)
    @GetMapping("categoria/mcategoria")
    @ResponseBody
    public List<Map<String, String>> getCategoria(
            @RequestParam(defaultValue = "") String buscar,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size) {

        // The search text, page and size parameters are accepted but never passed on, so the full
        // list is returned whatever the client sends.
        return categoriainter.getcategoria();  // Método para obtener las categorías
    }

    @PostMapping(value = "categoria/guardar")
    @ResponseBody
    public Map Guardar(@RequestParam(name = "nom") String nom) {
        Map validacion = new HashMap<>();

        // The three checks are chained with else-if, so only the first failure is reported. A
        // blank name never reaches the duplicate lookup in the service.
        if (!val.vacio(nom)) {
            validacion.put("nom", "El campo Nombre es obligatorio");
        } else if (!val.sololetras(nom)) {
            validacion.put("nom", "El campo Nombre no debe ser numérico");
        }else if (categoriainter.existe(nom) == 1) {
            validacion.put("nom", "La categoria ya existe");
        }

        // An empty map means every check passed. The result flag is added only after this test, so
        // it never counts as an error.
        if (validacion.isEmpty()) {
            categoriainter.guardar(nom);
            validacion.put("resp", "si");
        } else {
            validacion.put("resp", "no");
        }
        return validacion;
    }

    @PostMapping(value = "categoria/editar")
    @ResponseBody
    public Map Editar(@RequestParam (name="idcat") String  idcat,
                      @RequestParam(name = "nom") String nom) {

        Map validacion = new HashMap<>();

        if (!val.vacio(nom)) {
            validacion.put("nom", "El campo Nombre es obligatorio");
        }
        else if (!val.sololetras(nom)) {
            validacion.put("nom", "El campo Nombre no debe ser numérico");
        }else if (categoriainter.existeid(nom, idcat) == 1) {
            validacion.put("nom", "La categoria ya existe");
        }

        if (validacion.isEmpty()) {
            categoriainter.editar(idcat,nom);
            validacion.put("resp", "si");
        } else {
            validacion.put("resp", "no");
        }
        return validacion;
    }



    public CategoriaController(final CategoriaService categoriainter) {
        this.categoriainter=categoriainter;
    }
}
