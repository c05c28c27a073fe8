/*
 * Tests certificate templates built from a course's syllabus as admin. crear posts a template for
 * course 500 and returns its id, and fila reads back the computed dates and the number of detail
 * rows. The tests cover date calculation, editing, the status toggle, the single-default rule, and
 * the validation on a course without a syllabus. @Transactional discards the created templates.
 */
package com.dorsatia.curso.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J17: certificate templates from a course's syllabus (seed course 500; 501 has none). */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class PlantillaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Posts the start date and the duration with 120 academic hours, then takes the course's
     * highest template id, which assumes that the new row got the largest id.
     */
    private int crear(String fec, String dura) throws Exception {
        mvc.perform(post("/plantilla/500").with(csrf()).param("fec", fec).param("dura", dura).param("hora", "120").param("tipohora", "HORAS ACADÉMICAS"))
                .andExpect(jsonPath("$.resp").value("si"));
        return jdbc.queryForObject("select max(idplantilla) from plantillas where fkidcurso=500", Integer.class);
    }

    /**
     * Returns the end and emission dates as plain strings and the count of detplantillas rows
     * linked to the template.
     */
    private Map<String, Object> fila(int id) {
        return jdbc.queryForMap("select cast(fecfinplan as char) fin, cast(fecemiplan as char) emi,"
                + " (select count(*) from detplantillas where fkidplantilla=idplantilla) det from plantillas where idplantilla=?", id);
    }

    @Test
    void createFromTheSyllabusEditAndToggle() throws Exception {
        // Start 2025-03-03 with duration 6 gives an end date of 2025-04-18 and an emission date of
        // 2025-04-21, that is, the start plus 6 weeks and 4 days, and the emission three days
        // later.
        int id = crear("2025-03-03", "6");
        Map<String, Object> p = fila(id);
        assertEquals("2025-04-18", p.get("fin"));
        assertEquals("2025-04-21", p.get("emi"));
        // Two detail rows are copied from the course's syllabus.
        assertEquals(2L, ((Number) p.get("det")).longValue());
        // Duration 1 from the same start gives 14 and 17 March, the same offsets as above with one
        // week.
        mvc.perform(post("/plantilla/editar/" + id).with(csrf()).param("fec", "2025-03-03").param("dura", "1").param("hora", "40").param("tipohora", "HORAS CRONOLÓGICAS"))
                .andExpect(jsonPath("$.resp").value("si"));
        // Toggling the state of the edited template makes it INACTIVO; the listing below confirms
        // this.
        mvc.perform(post("/plantilla/cambiarestado/" + id).with(csrf()));
        // JsonPath filter prefix that selects this template inside the listing; the listing shows
        // dates in long Spanish form.
        String p2 = "$.plantilla[?(@.idplantilla==" + id + ")].";
        mvc.perform(get("/plantilla/mostrar/500"))
                .andExpect(jsonPath(p2 + "ffinplan").value("14 de marzo de 2025"))
                .andExpect(jsonPath(p2 + "femiplan").value("17 de marzo de 2025"))
                .andExpect(jsonPath(p2 + "estaplan").value("INACTIVO"));
    }

    @Test
    void aSingleDefaultPerCourse() throws Exception {
        int a = crear("2025-05-05", "4");
        int b = crear("2025-06-02", "4");
        // The first default is accepted, but a second one for the same course is refused while the
        // first is still the default.
        mvc.perform(post("/plantilla/cambiarpredeterminada/" + a).with(csrf())).andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(post("/plantilla/cambiarpredeterminada/" + b).with(csrf()))
                .andExpect(jsonPath("$.msj").value("Ya existe una plantilla predeterminada"));
        // Clearing the default of a frees the slot, so b can then become the only template with
        // predeterminada 1.
        mvc.perform(post("/plantilla/cambiarnopredeterminada/" + a).with(csrf())).andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(post("/plantilla/cambiarpredeterminada/" + b).with(csrf())).andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(get("/plantilla/mostrar/500")).andExpect(jsonPath("$.plantilla[?(@.predeterminada==1)].idplantilla").value(b));
    }

    @Test
    void refusedWithoutSyllabusOrWithZeroDuration() throws Exception {
        // Course 501 has no syllabus, the duration is 0 and the hour type is "0"; one reply
        // reports all three errors together with resp "no".
        mvc.perform(post("/plantilla/501").with(csrf()).param("fec", "2025-03-03").param("dura", "0").param("hora", "120").param("tipohora", "0"))
                .andExpect(jsonPath("$.resp").value("no"))
                .andExpect(jsonPath("$.tema").value("El curso no tiene Temario"))
                .andExpect(jsonPath("$.dura").value("El campo Duración debe ser diferente de 0"))
                .andExpect(jsonPath("$.tipohora").value("Seleccione un tipo de hora"));
    }
}
