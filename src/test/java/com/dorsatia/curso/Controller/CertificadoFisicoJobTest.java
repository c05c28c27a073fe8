/*
 * Integration tests of the public diploma registration reached through a token link, with no
 * signed-in user and rolled back. The first test covers the page and its lookups, then field
 * validation, then a refused and an accepted registration. The second checks how each token state
 * is reported, as a clave of validno, expired or invalid, and that an expired token also blocks
 * registration.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

/** J25: physical diploma registration, without signing in, on the seed tokens token-valido and token-vencido. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class CertificadoFisicoJobTest {

    @Autowired
    MockMvc mvc;

    /**
     * The names are fixed, and department 15 with province 1501 matches the district list fetched
     * below; token, DNI, phone, district and note vary.
     */
    private MockHttpServletRequestBuilder registrar(String token, String dni, String cel, String dist, String des) {
        return post("/diplomadofisico/registro/registrar").with(csrf()).param("token", token).param("dni", dni).param("nom", "ANA LUCIA")
                .param("ape", "QUISPE HUAMAN").param("cel", cel).param("des", des).param("dep", "15").param("prov", "1501").param("dist", dist);
    }

    @Test
    void registerFromTheTokenLink() throws Exception {
        mvc.perform(get("/diplomadofisico/registro/token-valido")).andExpect(model().attribute("token", "token-valido"));
        // District 150122 belongs to province 1501, the province the form sends.
        mvc.perform(get("/diplomadofisico/registro/distrito/1501")).andExpect(jsonPath("$[?(@.iddistrito=='150122')].nom_dist").value("MIRAFLORES"));
        mvc.perform(get("/diplomadofisico/registro/persona/40123456")).andExpect(jsonPath("$.nombres").value("ANA LUCIA"));
        // An unknown DNI gives an empty body, not a JSON object.
        mvc.perform(get("/diplomadofisico/registro/persona/40000000")).andExpect(content().string(""));
        // Seven digits, a phone with a letter and district 0 all fail in one response, each under
        // its own key.
        mvc.perform(registrar("token-valido", "4012345", "98765432a", "0", ""))
                .andExpect(jsonPath("$.resp").value("no")).andExpect(jsonPath("$.dni").value("El campo DNI debe tener 8 caractéres"))
                .andExpect(jsonPath("$.cel").value("El campo Celular debe tener numérico")).andExpect(jsonPath("$.dist").value("Seleccione un distrito"));
        // 201 characters go over the note limit; the error key is desc although the form field is
        // des.
        mvc.perform(registrar("token-valido", "40123456", "987654321", "150122", "a".repeat(201)))
                .andExpect(jsonPath("$.desc").value("El campo Observación  debe tener 200 caractéres como máximo"));
        // Exactly 200 characters passes the length check and draws no desc error; the answer here
        // is clave validno.
        mvc.perform(registrar("token-valido", "40123456", "987654321", "150122", "a".repeat(200))).andExpect(jsonPath("$.clave").value("validno"));
        mvc.perform(get("/diplomadofisico/registro/token-valido/mdistrito")).andExpect(jsonPath("$.nom_dep").value("LIMA"));
        // The person in charge tied to this token has the same DNI the form sends.
        mvc.perform(get("/diplomadofisico/registro/token-valido/mencargado")).andExpect(jsonPath("$.dnienc").value("40123456"));
        // After the two lookups, the same form with an empty note answers validsi.
        mvc.perform(registrar("token-valido", "40123456", "987654321", "150122", "")).andExpect(jsonPath("$.clave").value("validsi"));
    }

    @Test
    void tokenStates() throws Exception {
        mvc.perform(get("/diplomadofisico/registro/validar").param("token", "token-valido")).andExpect(jsonPath("$.clave").value("validno"));
        // The expired seed token reads as expired here and also blocks the registration below.
        mvc.perform(get("/diplomadofisico/registro/validar").param("token", "token-vencido")).andExpect(jsonPath("$.clave").value("expired"));
        // An unknown token answers invalid in the JSON body rather than with an error.
        mvc.perform(get("/diplomadofisico/registro/validar").param("token", "no-existe")).andExpect(jsonPath("$.clave").value("invalid"));
        mvc.perform(registrar("token-vencido", "40123456", "987654321", "150122", "")).andExpect(jsonPath("$.clave").value("expired"));
    }
}
