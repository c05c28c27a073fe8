/*
 * Integration test of the activity-detail endpoint's filters, run as admin inside a transaction
 * that is rolled back. It writes two log entries through the activity service and reads them back
 * filtered by user id, by kind and by a long-past date. The endpoint returns descact as the kind,
 * a colon and the description, which is what the JSONPath filters match on.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.dorsatia.curso.service.ActividadService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J3: the activity log, as the pre-enrolment and the enrolment validation write it, by date, user and kind. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class ActividadJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    ActividadService actividad;

    @Test
    void activityByUserAndKind() throws Exception {
        actividad.Registrar("asesor", "Prematrícula J3", "PREMATRICULA");
        // A username with no user row: the user-id filter leaves it out, yet the kind filter still
        // returns it with its raw useract.
        actividad.Registrar("nohay", "J3-500", "MATRICULA");
        mvc.perform(get("/actividad/detalle").param("usu", "2"))
                .andExpect(jsonPath("$[?(@.descact=='PREMATRICULA: Prematrícula J3')].nomusu").value("Luis Paredes Soto"))
                .andExpect(jsonPath("$[?(@.descact=='MATRICULA: J3-500')]").isEmpty());
        mvc.perform(get("/actividad/detalle").param("ev", "MATRICULA"))
                .andExpect(jsonPath("$[?(@.descact=='MATRICULA: J3-500')].useract").value("nohay"))
                .andExpect(jsonPath("$[?(@.descact=='PREMATRICULA: Prematrícula J3')]").isEmpty());
        // Nothing is logged on so early a day, so that day's list is empty.
        mvc.perform(get("/actividad/detalle").param("fec", "2000-01-01")).andExpect(jsonPath("$").isEmpty());
    }
}
