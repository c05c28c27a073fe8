/*
 * Integration test of recording attendance for seed projection 500 as admin, each test in a
 * transaction that is rolled back. The first test posts today's attendance twice with different
 * states. It then checks, through the listing endpoint and a direct count, that the second post
 * replaced the first instead of adding a row. Finally it deletes that row through the JPA
 * repository and checks the projection row survives. The second test posts a date before the
 * current month and expects the refusal.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.dorsatia.curso.Repository.AsistenciaRepository;
import jakarta.persistence.EntityManager;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;
import java.time.LocalDate;

/** J4: attendance of a date; record one, correct it, and none before the projection date (seed projection 500). */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class AsistenciaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    AsistenciaRepository asistencias;
    @Autowired
    EntityManager em;

    @Test
    void recordAndCorrectAnAttendance() throws Exception {
        // Today is used so the date is not before the seed projection's date, which the test
        // relies on.
        String hoy = LocalDate.now().toString();
        mvc.perform(post("/asistencia/guardarasistencia").with(csrf()).param("idpro", "500").param("fec", hoy).param("estado", "PRESENTE"))
                .andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(post("/asistencia/guardarasistencia").with(csrf()).param("idpro", "500").param("fec", hoy).param("estado", "FALTA"))
                .andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(get("/asistencia/masistencia").param("fec", hoy))
                .andExpect(jsonPath("$[?(@.idpro==500)].estadoasis").value("FALTA"));
        // Exactly one row for this projection and date: the second save updated the first.
        Integer filas = jdbc.queryForObject("select count(*) from asistencias where fkidproyeccion=500 and fecasis=?", Integer.class, hoy);
        org.junit.jupiter.api.Assertions.assertEquals(1, filas);

        // removing the attendance leaves its projection and the projection's user
        asistencias.deleteById(jdbc.queryForObject("select idasistencia from asistencias where fkidproyeccion=500 and fecasis=?", Integer.class, hoy));
        // flush sends the pending JPA delete to the database inside the open transaction, so the
        // JdbcTemplate count that follows sees the database after the delete.
        em.flush();
        org.junit.jupiter.api.Assertions.assertEquals(1, jdbc.queryForObject("select count(*) from proyecciones where idproyeccion=500", Integer.class));
    }

    @Test
    void noAttendanceBeforeTheProjectionDate() throws Exception {
        // On any day of a month this gives the last day of the previous month, which the test
        // expects to fall before projection 500's date.
        String antes = LocalDate.now().withDayOfMonth(1).minusDays(1).toString();
        mvc.perform(post("/asistencia/guardarasistencia").with(csrf()).param("idpro", "500").param("fec", antes))
                .andExpect(jsonPath("$.resp").value("no"))
                .andExpect(jsonPath("$.msj").value("No se puede registrar asistencia antes de la fecha de proyección"));
    }
}
