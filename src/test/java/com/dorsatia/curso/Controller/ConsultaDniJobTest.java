/*
 * Queries the enrolment search and detail endpoints as the adviser, reading seed data only. The
 * search is tried with a space-padded DNI and with a lower-case name fragment, checking one entry
 * per client with the enrolments nested under it. The detail is checked for one enrolment with
 * only courses and one with only packages.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;

/** J11: enrolments by DNI, RUC or part of a name, grouped per client; an enrolment's courses and packages. */
@SpringBootTest
@AutoConfigureMockMvc
@WithUserDetails("asesor")
class ConsultaDniJobTest {
    @Autowired
    MockMvc mvc;

    @Test
    void findsEnrolmentsGroupedPerClient() throws Exception {
        // The surrounding spaces are trimmed before matching, and the single client entry nests
        // enrolment 900 under `matriculas`.
        mvc.perform(get("/consultadni/buscar").param("dni", " 72900001 ")).andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].nomcli").value("Elena Torres Vidal")).andExpect(jsonPath("$[0].matriculas[0].idmatricula").value(900));
        // A lower-case fragment matches a company client's name. For such clients `tipocli` is RUC
        // and `dnicli` holds the RUC.
        mvc.perform(get("/consultadni/buscar").param("dni", "norte s.a.c")).andExpect(jsonPath("$[0].tipocli").value("RUC"))
                .andExpect(jsonPath("$[0].dnicli").value("20790000901")).andExpect(jsonPath("$[0].matriculas[0].alumno").value("Raúl Chávez Paz"));
    }

    @Test
    void showsAnEnrolmentsCoursesAndPackages() throws Exception {
        // Enrolment 900 has one course and no packages.
        mvc.perform(get("/consultadni/detalle").param("idmat", "900")).andExpect(jsonPath("$.cursos[0].nomcur").value("Marketing Digital"))
                .andExpect(jsonPath("$.paquetes.length()").value(0));
        // Enrolment 901 has only packages, and its package courses are listed under `paquetes` by
        // name.
        mvc.perform(get("/consultadni/detalle").param("idmat", "901")).andExpect(jsonPath("$.cursos.length()").value(0))
                .andExpect(jsonPath("$.paquetes[1].nomcur").value("Ventas en Línea"));
    }
}
