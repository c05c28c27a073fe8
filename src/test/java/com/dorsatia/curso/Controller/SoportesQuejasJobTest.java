/*
 * Checks the two notification endpoints that relay support tickets and complaints from the server
 * whose base URL is held in the static Info.rutaApiSoporte. It also checks that a connection
 * failure is answered with an empty JSON array. @WithUserDetails loads asesor through the
 * application's own user lookup.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;

import com.dorsatia.curso.Config.Info;

/** J22: support tickets and complaints from the support server (its stand-in on 8093). */
@SpringBootTest
@AutoConfigureMockMvc
@WithUserDetails("asesor")
class SoportesQuejasJobTest {

    @Autowired
    MockMvc mvc;

    @Test
    void ticketsAndComplaintsComeFromTheSupportServer() throws Exception {
        // isNotEmpty on $[0].asunto needs the support server running and returning at least one
        // item with a subject.
        mvc.perform(get("/api/notificaciones/soportes")).andExpect(jsonPath("$[0].asunto").isNotEmpty());
        mvc.perform(get("/api/notificaciones/quejas")).andExpect(jsonPath("$[0].asunto").isNotEmpty());
    }

    @Test
    void anUnreachableServerGivesAnEmptyList() throws Exception {
        // Info.rutaApiSoporte is static and shared by every test in the JVM, so the old value is
        // kept and restored in the finally block even when the assertion fails.
        String ruta = Info.rutaApiSoporte;
        // Nothing listens on port 1, so the call fails to connect.
        Info.rutaApiSoporte = "http://localhost:1";
        try {
            mvc.perform(get("/api/notificaciones/quejas")).andExpect(content().json("[]"));
        } finally {
            Info.rutaApiSoporte = ruta;
        }
    }
}
