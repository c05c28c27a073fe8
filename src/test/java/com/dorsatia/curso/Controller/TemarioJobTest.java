/*
 * Runs the syllabus endpoints of course 501 as admin: it adds a topic, rejects an edit with a
 * blank description, applies a valid edit, reads the list back and deletes the topic.
 * @Transactional rolls everything back, so course 501 has no topics at the start of every run.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J23: add, edit and delete the syllabus topics of a course (seed course 501 has none). */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class TemarioJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void addEditAndDeleteATopic() throws Exception {
        mvc.perform(post("/temario/501").with(csrf()).param("nom", "Módulo I").param("tema", "Word").param("desc", "Documentos"))
                .andExpect(jsonPath("$.resp").value("si"));
        // queryForObject fails unless exactly one row exists, which holds only because course 501
        // starts with no topics.
        int id = jdbc.queryForObject("select idtemario from temarios where fkidcurso=501", Integer.class);
        // A blank description is refused with a message under the field's key instead of resp.
        mvc.perform(put("/temario/" + id).with(csrf()).param("nom", "Módulo I").param("tema", "Excel").param("desc", ""))
                .andExpect(jsonPath("$.desc").value("El campo Descripción es obligatorio"));
        mvc.perform(put("/temario/" + id).with(csrf()).param("nom", "Módulo I").param("tema", "Excel").param("desc", "Hojas"))
                .andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(get("/temario/mostrar/501"))
                .andExpect(jsonPath("$.curso.codcur").value("CUR-501"))
                .andExpect(jsonPath("$.tema[0].nomtem").value("EXCEL"));
        mvc.perform(delete("/temario/" + id).with(csrf())).andExpect(jsonPath("$.resp").value("si"));
        // After the delete the topic list of the course is empty.
        mvc.perform(get("/temario/mostrar/501")).andExpect(jsonPath("$.tema").isEmpty());
    }
}
