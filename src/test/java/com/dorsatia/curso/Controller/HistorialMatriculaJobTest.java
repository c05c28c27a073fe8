/*
 * Reads, as the adviser, the enrolment history of one client and checks the nested shape of the
 * JSON. It writes nothing, so it needs no transaction.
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

/** J14: the enrolments of one client with their courses (seed client 902, a company, enrolment 901 of a package). */
@SpringBootTest
@AutoConfigureMockMvc
@WithUserDetails("asesor")
class HistorialMatriculaJobTest {
    @Autowired
    MockMvc mvc;

    @Test
    void listsAClientsEnrolments() throws Exception {
        // Expects exactly one enrolment, its date formatted as dd/MM/yyyy HH:mm, the client and
        // the student's person nested inside it, and two course entries, the first being the
        // package.
        mvc.perform(get("/cliente/902/listamatricula")).andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].numero").value("M-901")).andExpect(jsonPath("$[0].fecha").value("12/03/2025 16:30"))
                .andExpect(jsonPath("$[0].cliente.nomcli").value("Servicios Norte S.A.C."))
                .andExpect(jsonPath("$[0].alumno.persona.dniper").value("72900002"))
                .andExpect(jsonPath("$[0].cursos[0].nompaq").value("Paquete Comercial")).andExpect(jsonPath("$[0].cursos.length()").value(2));
    }
}
