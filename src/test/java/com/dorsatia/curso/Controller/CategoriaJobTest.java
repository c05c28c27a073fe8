/*
 * Integration tests of the expense-category endpoints as admin, rolled back after each test. The
 * endpoints take form parameters and answer with resp, or with a message under nom. Ids of new
 * rows are read back by name through SQL, so each test uses names it creates itself. The second
 * test shows the duplicate rule: a name held by another category is refused on create and on edit,
 * while saving a category under its own name is accepted.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J7: list, create and edit expense categories; empty and duplicate names refused. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class CategoriaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void createAndEditACategory() throws Exception {
        mvc.perform(post("/categoria/guardar").with(csrf()).param("nom", "Movilidad")).andExpect(jsonPath("$.resp").value("si"));
        // Works only while Movilidad is a single row, since queryForObject fails otherwise.
        int id = jdbc.queryForObject("select idcategoria from categorias where nomcate='Movilidad'", Integer.class);
        mvc.perform(post("/categoria/editar").with(csrf()).param("idcat", String.valueOf(id)).param("nom", "Viaticos"))
                .andExpect(jsonPath("$.resp").value("si"));
        // The id filter yields a list, and value() compares its single element.
        mvc.perform(get("/categoria/mcategoria")).andExpect(jsonPath("$[?(@.idcategoria==" + id + ")].nomcate").value("Viaticos"));
    }

    @Test
    void emptyAndDuplicateNames() throws Exception {
        mvc.perform(post("/categoria/guardar").with(csrf()).param("nom", "Luz")).andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(post("/categoria/guardar").with(csrf()).param("nom", "Agua")).andExpect(jsonPath("$.resp").value("si"));
        int agua = jdbc.queryForObject("select idcategoria from categorias where nomcate='Agua'", Integer.class);
        mvc.perform(post("/categoria/guardar").with(csrf()).param("nom", "")).andExpect(jsonPath("$.nom").value("El campo Nombre es obligatorio"));
        // Resaving an existing name gets the duplicate message under nom instead of resp.
        mvc.perform(post("/categoria/guardar").with(csrf()).param("nom", "Luz")).andExpect(jsonPath("$.nom").value("La categoria ya existe"));
        mvc.perform(post("/categoria/editar").with(csrf()).param("idcat", String.valueOf(agua)).param("nom", "Luz"))
                .andExpect(jsonPath("$.nom").value("La categoria ya existe"));
        // Saving Agua under its own name passes, so the duplicate check leaves out the category
        // being edited.
        mvc.perform(post("/categoria/editar").with(csrf()).param("idcat", String.valueOf(agua)).param("nom", "Agua"))
                .andExpect(jsonPath("$.resp").value("si"));
    }
}
