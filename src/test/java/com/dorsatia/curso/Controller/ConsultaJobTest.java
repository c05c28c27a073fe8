/*
 * Exercises the admin SQL console inside a rolled-back transaction, so the UPDATE runs without
 * persisting. LISTA returns rows under `data` and OPERACION returns the affected-row count; a
 * failing statement sets `error` to "si". The endpoint accepts only POST with a CSRF token and
 * refuses the adviser.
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
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J20: the administrator's SQL console. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class ConsultaJobTest {

    @Autowired
    MockMvc mvc;

    @Test
    void listOperationAndError() throws Exception {
        // The first user by id is admin, and rows come back as maps keyed by column name.
        mvc.perform(post("/consulta/data").with(csrf()).param("tipo", "LISTA").param("sql", "select username from users order by id"))
                .andExpect(jsonPath("$.error").value("no")).andExpect(jsonPath("$.data[0].username").value("admin"));
        // The count 2 shows that the update touched both seed users.
        mvc.perform(post("/consulta/data").with(csrf()).param("tipo", "OPERACION").param("sql", "update users set imguser=null"))
                .andExpect(jsonPath("$.data").value(2));
        // A missing table is reported in the body instead of a successful result.
        mvc.perform(post("/consulta/data").with(csrf()).param("tipo", "LISTA").param("sql", "select * from no_existe"))
                .andExpect(jsonPath("$.error").value("si"));
        // a plain link or a post from another site runs nothing
        mvc.perform(get("/consulta/data").param("tipo", "OPERACION").param("sql", "update users set imguser='x'")).andExpect(status().isMethodNotAllowed());
        // Without a CSRF token the POST is refused before the statement runs.
        mvc.perform(post("/consulta/data").param("tipo", "OPERACION").param("sql", "update users set imguser='x'")).andExpect(status().isForbidden());
    }

    @Test
    @WithUserDetails("asesor")
    void theAdviserIsRefused() throws Exception {
        // A valid token and a harmless query are still refused for the adviser's role.
        mvc.perform(post("/consulta/data").with(csrf()).param("tipo", "LISTA").param("sql", "select 1")).andExpect(status().isForbidden());
    }
}
