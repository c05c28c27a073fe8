/*
 * Tests the admin's start page: the per-classroom course counts and the self-recorded attendance.
 * The attendance test clears the tables first and then calls the same endpoint three times, with
 * the expected answers no, si and existe in that order. @Transactional rolls back these direct SQL
 * changes.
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

/** J2: courses per active classroom, and marking one's own attendance. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class InicioJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void activeClassroomsWithTheirMoodleCourseCount() throws Exception {
        // With classroom 2 made inactive, the listing must leave out the entry named CAPACITA
        // while the entry named ISIPP still has a count.
        jdbc.update("update aulavirtuales set estaaula='INACTIVO' where idaulavirtual=2");
        mvc.perform(get("/inicio/notificacion"))
                .andExpect(jsonPath("$[?(@.nombre=='ISIPP')].cantidad").exists())
                .andExpect(jsonPath("$[?(@.nombre=='CAPACITA')]").isEmpty());
    }

    @Test
    void attendanceNeedsAProjectionAndIsMarkedOncePerDay() throws Exception {
        // Clears all attendance and user 1's projections, so the first call finds no projection
        // for the admin.
        jdbc.update("delete from asistencias");
        jdbc.update("delete from proyecciones where fkidusuario=1");
        // Without a projection, attendance is refused with "no".
        mvc.perform(post("/inicio/guardarasistencia").with(csrf())).andExpect(jsonPath("$.resp").value("no"));

        // A projection dated today lets the next call record attendance; the call after it answers
        // "existe" because one attendance per day is allowed.
        jdbc.update("insert into proyecciones(monproy, fecproy, porcproy, fkidusuario) values(1000, curdate(), 10, 1)");
        mvc.perform(post("/inicio/guardarasistencia").with(csrf())).andExpect(jsonPath("$.resp").value("si"));
        mvc.perform(post("/inicio/guardarasistencia").with(csrf())).andExpect(jsonPath("$.resp").value("existe"));
    }
}
