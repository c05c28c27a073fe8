/*
 * Integration test of the virtual-classroom admin endpoints as admin, rolled back after each test.
 * The first test creates a classroom and reads its generated id back through SQL. It then renames
 * it and toggles its state, with the list showing ACTIVO before and INACTIVO after. The second
 * checks per-field messages, and that a name already in use is refused on both create and edit.
 * The third shows an adviser gets 403 on the listing.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J5: list, create, edit and toggle virtual classrooms. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class AulavirtualJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Builds the JSON by string concatenation with no escaping, so the name and date must not hold
     * quotes.
     */
    private static String aula(String nombre, String fecha) {
        return "{\"nombre\":\"" + nombre + "\",\"enlace\":\"http://localhost:8091/x\",\"token\":\"t\",\"fecha\":\"" + fecha + "\"}";
    }

    @Test
    void createEditAndToggleAClassroom() throws Exception {
        mvc.perform(post("/aulavirtual/guardar").with(csrf()).contentType(MediaType.APPLICATION_JSON).content(aula("PRUEBA", "2025-03-01")))
                .andExpect(jsonPath("$.resp").value("si"));
        // queryForObject fails on zero or several rows, so the test depends on PRUEBA being new
        // and unique.
        int id = jdbc.queryForObject("select idaulavirtual from aulavirtuales where nomaula='PRUEBA'", Integer.class);
        mvc.perform(get("/aulavirtual/mostrar")).andExpect(jsonPath("$[?(@.nomaula=='PRUEBA')].estado").value("ACTIVO"));

        mvc.perform(post("/aulavirtual/editar/" + id).with(csrf()).contentType(MediaType.APPLICATION_JSON).content(aula("PRUEBA DOS", "2025-04-01")))
                .andExpect(jsonPath("$.resp").value("si"));
        // The toggle's own response is not checked; the next listing proves the state flipped.
        mvc.perform(post("/aulavirtual/cambiarestado").with(csrf()).param("id", String.valueOf(id)));
        mvc.perform(get("/aulavirtual/mostrar")).andExpect(jsonPath("$[?(@.nomaula=='PRUEBA DOS')].estado").value("INACTIVO"));
    }

    @Test
    void fieldMessagesAndDuplicateName() throws Exception {
        // An empty name and a dd/MM/yyyy date each come back under their own key in one response.
        mvc.perform(post("/aulavirtual/guardar").with(csrf()).contentType(MediaType.APPLICATION_JSON).content(aula("", "01/03/2025")))
                .andExpect(jsonPath("$.resp").value("no"))
                .andExpect(jsonPath("$.nombre").value("El campo Aula Virtual es obligatorio"))
                .andExpect(jsonPath("$.fecha").value("El campo Fecha debe tener el formato yyyy-MM-dd"));
        mvc.perform(post("/aulavirtual/guardar").with(csrf()).contentType(MediaType.APPLICATION_JSON).content(aula("ISIPP", "2025-03-01")))
                .andExpect(jsonPath("$.nombre").value("Ya existe el Aula Virtual"));
        // The name ISIPP is refused on edit as well as on create.
        mvc.perform(post("/aulavirtual/editar/2").with(csrf()).contentType(MediaType.APPLICATION_JSON).content(aula("ISIPP", "2025-03-01")))
                .andExpect(jsonPath("$.nombre").value("Ya existe el Aula Virtual"));
    }

    @Test
    @WithUserDetails("asesor")
    void theAdviserIsRefused() throws Exception {
        // Only the role differs from the other tests; the listing is closed to advisers.
        mvc.perform(get("/aulavirtual/mostrar")).andExpect(status().isForbidden());
    }
}
