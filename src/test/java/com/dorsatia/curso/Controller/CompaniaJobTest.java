/*
 * Exercises the company endpoints as admin inside a rolled-back transaction. One test saves a
 * company, finds its id by RUC through JDBC, edits it, toggles its state and reads the listing
 * back. The other checks the validation messages, which come back as JSON fields named after the
 * form parameters.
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

/** J10: list, create, edit and toggle companies; RUC checks. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class CompaniaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void createEditAndToggleACompany() throws Exception {
        // "si" in resp means the company was stored.
        mvc.perform(post("/empresa/guardar").with(csrf()).param("ruc", "20999999991").param("razon", "Prueba SAC"))
                .andExpect(jsonPath("$.resp").value("si"));
        // The edit and toggle calls need the generated id, so it is looked up by the RUC just
        // saved.
        int id = jdbc.queryForObject("select idcompania from companias where ruccompa='20999999991'", Integer.class);
        mvc.perform(post("/empresa/editar").with(csrf()).param("id", String.valueOf(id)).param("ruc", "20999999992").param("razon", "Prueba Dos SAC"))
                .andExpect(jsonPath("$.resp").value("si"));
        // The response is not checked here; the effect is checked through the listing below.
        mvc.perform(post("/empresa/cambiarestado").with(csrf()).param("id", String.valueOf(id)));
        // The filter selects by the edited RUC, which also proves the edit changed it. A single
        // toggle of the new company leaves it INACTIVO.
        mvc.perform(get("/empresa/mostrar")).andExpect(jsonPath("$[?(@.ruccompa=='20999999992')].estado").value("INACTIVO"));
    }

    @Test
    void rucChecksAndDuplicate() throws Exception {
        // This first save sets up the duplicate for the next call.
        mvc.perform(post("/empresa/guardar").with(csrf()).param("ruc", "20999999993").param("razon", "Una SAC"));
        // Both problems come back in one response, each under the key of its own field.
        mvc.perform(post("/empresa/guardar").with(csrf()).param("ruc", "20999999993").param("razon", ""))
                .andExpect(jsonPath("$.ruc").value("Ya existe una Empresa con este RUC"))
                .andExpect(jsonPath("$.razon").value("El campo Razón Social es obligatorio"));
        // A four-character RUC fails the 11-character length rule.
        mvc.perform(post("/empresa/guardar").with(csrf()).param("ruc", "2099").param("razon", "Otra SAC"))
                .andExpect(jsonPath("$.ruc").value("El campo RUC debe tener 11 caractéres"));
    }
}
