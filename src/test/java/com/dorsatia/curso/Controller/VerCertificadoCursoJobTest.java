/*
 * As asesor, registers a certificate with grade 19 for enrolment detail 1200. It then searches the
 * certificates of course 1200 by DNI and by a term that matches nobody. @Transactional rolls the
 * certificate back afterwards.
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
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J24: the certificates of seed course 1200, searched by DNI. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("asesor")
class VerCertificadoCursoJobTest {

    @Autowired
    MockMvc mvc;

    @Test
    void certificatesOfACourse() throws Exception {
        // Only setup: the registration's response is not checked.
        mvc.perform(post("/emisioncertificado/registrarcursoregular").with(csrf()).param("iddet", "1200").param("nota", "19").param("idplan", "1200"));
        // Asks for page 3 yet expects the single match in content[0], so a search is expected to
        // be answered from the page holding its results whatever the page parameter says.
        mvc.perform(get("/curso/1200/vercertificado/mostrar").param("buscar", "71200001").param("page", "3"))
                .andExpect(jsonPath("$.curso.nomcur").value("Gestión Pública"))
                .andExpect(jsonPath("$.certificado.content[0].notagescert").value(19.0))
                .andExpect(jsonPath("$.certificado.totalElements").value(1));
        mvc.perform(get("/curso/1200/vercertificado/mostrar").param("buscar", "nadie"))
                .andExpect(jsonPath("$.certificado.totalElements").value(0));
    }
}
