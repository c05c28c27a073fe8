/*
 * Registers a certificate as admin, so that a row with a generated code exists. It then opens the
 * verification and download pages by that code as an anonymous user, to show they need no sign-in.
 * An unknown code gives existe no on the page and a 404 for the PDF. @Transactional rolls the
 * certificate back.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.anonymous;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J27: verifying a certificate of the seed enrolment 1200 from its code, without signing in. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class VerificarcertificadoJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void verifyAndDownload() throws Exception {
        mvc.perform(post("/emisioncertificado/registrarcursoregular").with(csrf()).param("iddet", "1200").param("nota", "17").param("idplan", "1200"));
        // The code is generated by the registration, so it is read from the database instead of
        // being written into the test.
        String cod = jdbc.queryForObject("select codqrgescert from gescertifcados where fkiddetallematricula=1200", String.class);
        // anonymous() replaces the admin set by @WithUserDetails for this request only.
        mvc.perform(get("/aulavirtual/certificado/verificar/" + cod).with(anonymous()))
                .andExpect(model().attribute("mensaje", "El certificado es Válido"))
                .andExpect(model().attribute("alumno", "Carmen Salazar Ríos"))
                .andExpect(model().attribute("fechaemision", "10 de febrero de 2025"));
        mvc.perform(get("/aulavirtual/certificado/descargar/" + cod).with(anonymous()))
                .andExpect(content().contentType("application/pdf"));
        mvc.perform(get("/aulavirtual/certificado/verificar/NOEXISTE").with(anonymous()))
                .andExpect(model().attribute("existe", "no"));
        // An unknown code on the download path answers 404 instead of an empty PDF.
        mvc.perform(get("/aulavirtual/certificado/descargar/NOEXISTE").with(anonymous())).andExpect(status().isNotFound());
    }
}
