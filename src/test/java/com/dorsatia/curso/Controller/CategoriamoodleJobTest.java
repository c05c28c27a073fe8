/*
 * Integration tests, as admin and rolled back, of Moodle categories tied to a virtual classroom,
 * checked on both sides. The local categoriamoodles row is checked through SQL, and the Moodle
 * site through ApiMoodle calls to the classroom's link with the token. Each test first inserts a
 * classroom whose name and link are unique to the run. Saving or editing through the controller is
 * expected to create the category in Moodle with the local id as its idnumber, and to keep the
 * Moodle id as idcatmod. Syncing imports categories made in Moodle and picks up their renames. A
 * refused token leaves both sides untouched.
 */
package com.dorsatia.curso.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import jakarta.persistence.EntityManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

import com.dorsatia.curso.serviceimp.ApiMoodle;

/** J8: Moodle categories of a classroom, kept in step with its Moodle site (the stand-in on 8091). */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class CategoriamoodleJobTest {

    /**
     * The token the classroom rows carry and the Moodle side on 8091 accepts; a test later swaps
     * in a value it refuses.
     */
    static final String TOKEN = "moodle-token-local";
    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    ApiMoodle moodle;
    @Autowired
    EntityManager em;

    // A new link path per run is a new site of the stand-in, so what earlier runs sent never clashes.
    String nomaula = "T" + System.nanoTime(), enlace = "http://localhost:8091/" + nomaula;
    /**
     * Id of the classroom that aula() inserts before each test.
     */
    int aula;

    @BeforeEach
    void aula() {
        // Inserted directly rather than through the classroom endpoint, then found again by its
        // unique name.
        jdbc.update("insert into aulavirtuales(nomaula, nomenlace, tokenaula, fecaula, estaaula) values (?, ?, ?, '2025-01-01', 'ACTIVO')", nomaula, enlace, TOKEN);
        aula = jdbc.queryForObject("select idaulavirtual from aulavirtuales where nomaula=?", Integer.class, nomaula);
    }

    private static MockHttpServletRequestBuilder datos(MockHttpServletRequestBuilder r, String nom, int idaula) {
        // Every form carries a fixed description and paren 0; only the name and classroom vary.
        return r.with(csrf()).param("nom", nom).param("idaula", "" + idaula).param("des", "desc").param("paren", "0");
    }

    // The controller's updates wait in the test's transaction until flushed; one row is expected.
    private Map<String, Object> local(String donde, Object... valores) {
        em.flush();
        return jdbc.queryForMap("select idcategoriamoodle, idcatmod, nomcatmod from categoriamoodles where " + donde, valores);
    }

    private Map<String, Object> enMoodle(Object id) {
        // Lists every category of the current enlace and keeps the one whose id equals the given
        // value. equals compares boxed values, so both ids must be the same type, and orElseThrow
        // fails the test when Moodle lacks the category.
        return moodle.getCategories(enlace, TOKEN).stream().filter(c -> c.get("id").equals(id)).findFirst().orElseThrow();
    }

    @Test
    void createListAndEditACategory() throws Exception {
        mvc.perform(datos(post("/categoriamoodle/guardar"), "Redes", aula)).andExpect(jsonPath("$.resp").value("si"));
        Map<String, Object> fila = local("fkidaulavirtual=?", aula);
        int id = (Integer) fila.get("idcategoriamoodle");
        assertEquals("Redes", enMoodle(fila.get("idcatmod")).get("name"));
        // idnumber holds the local row id as a string, which ties the Moodle category back to its
        // row.
        assertEquals("" + id, enMoodle(fila.get("idcatmod")).get("idnumber"));

        // Searching by the run's unique classroom name leaves a page with exactly this category.
        mvc.perform(get("/categoriamoodle/mcategoria").param("buscar", nomaula))
                .andExpect(jsonPath("$.totalElements").value(1)).andExpect(jsonPath("$.content[0].nomcatmod").value("Redes"));
        mvc.perform(get("/categoriamoodle/mcategoria/" + aula)).andExpect(jsonPath("$[0].idcatmod").value(fila.get("idcatmod")));

        // The PUT renames the same Moodle category in place, as the lookup by the earlier idcatmod
        // shows.
        mvc.perform(datos(put("/categoriamoodle/editar/" + id), "Redes Cisco", aula)).andExpect(jsonPath("$.resp").value("si"));
        assertEquals("Redes Cisco", enMoodle(fila.get("idcatmod")).get("name"));

        // moved to another classroom, the category is made in that classroom's Moodle
        enlace = enlace + "b";
        // enlace was changed first, so enMoodle below reads the second classroom's site.
        jdbc.update("insert into aulavirtuales(nomaula, nomenlace, tokenaula, fecaula, estaaula) values (?, ?, ?, '2025-01-01', 'ACTIVO')", nomaula + "b", enlace, TOKEN);
        int otra = jdbc.queryForObject("select idaulavirtual from aulavirtuales where nomaula=?", Integer.class, nomaula + "b");
        mvc.perform(datos(put("/categoriamoodle/editar/" + id), "Redes Cisco", otra)).andExpect(jsonPath("$.resp").value("si"));
        // The row is read again because its idcatmod now comes from the second site; its idnumber
        // there still carries the local id.
        assertEquals("" + id, enMoodle(local("idcategoriamoodle=?", id).get("idcatmod")).get("idnumber"));
    }

    @Test
    void syncImportsAMoodleCategoryThenFollowsItsChanges() throws Exception {
        // Made straight in Moodle, so the local table has no row for it until the sync runs.
        Integer idMoodle = moodle.createCategory("", "Nueva", "0", "", enlace, TOKEN);
        mvc.perform(post("/categoriamoodle/sincronizarmoodleapp/" + aula).with(csrf())).andExpect(jsonPath("$.resp").value("si"));
        int id = (Integer) local("idcatmod=? and fkidaulavirtual=?", idMoodle, aula).get("idcategoriamoodle");
        // After the import, the sync writes the new local id back to Moodle as idnumber.
        assertEquals("" + id, enMoodle(idMoodle).get("idnumber"));

        // Renamed on the Moodle side only; the next sync has to copy the name into the local row.
        moodle.updateCategory("otra", idMoodle, "Renombrada", "0", "" + id, enlace, TOKEN);
        // Its response is not checked here; only the local name is.
        mvc.perform(post("/categoriamoodle/sincronizarmoodleapp/" + aula).with(csrf()));
        assertEquals("Renombrada", local("idcatmod=? and fkidaulavirtual=?", idMoodle, aula).get("nomcatmod"));
    }

    @Test
    void fieldMessagesAndARefusedToken() throws Exception {
        // Classroom id 0 counts as none selected, and both messages come back together.
        mvc.perform(datos(post("/categoriamoodle/guardar"), "", 0)).andExpect(jsonPath("$.resp").value("no"))
                .andExpect(jsonPath("$.nom").value("El campo Categoria es obligatorio"))
                .andExpect(jsonPath("$.aula").value("Seleccione un aula virtual"));
        jdbc.update("update aulavirtuales set tokenaula='rechazado' where idaulavirtual=?", aula);
        // With the token refused the answer is noexiste, and no local row is written.
        mvc.perform(datos(post("/categoriamoodle/guardar"), "Redes", aula)).andExpect(jsonPath("$.resp").value("noexiste"));
        assertEquals(0, jdbc.queryForObject("select count(*) from categoriamoodles where fkidaulavirtual=?", Integer.class, aula));
        // Read with the real token, this run's site still lists a single category, so the refused
        // save created nothing in Moodle.
        assertEquals(1, moodle.getCategories(enlace, TOKEN).size());
    }
}
