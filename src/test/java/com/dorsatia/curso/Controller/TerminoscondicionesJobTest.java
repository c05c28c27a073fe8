/*
 * Drives the public terms-and-conditions pages reached from the mailed link, on a seed token. The
 * page shows whether the token exists and has been accepted. The POST records the acceptance with
 * the client's IP, and its clave answer is validno for a token not yet accepted, validsi once
 * accepted and invalid for an unknown token. The PDF sheet is read back with iText to check its
 * amounts. @Transactional undoes the acceptance after each test.
 */
package com.dorsatia.curso.Controller;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

/** J26: terms and conditions from the link, on the seed token token-1300 (enrolment 1300: 250 + 180, discount 50). */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class TerminoscondicionesJobTest {

    private static final String TOKEN = "token-1300";

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Builds the acceptance POST with a CSRF token and an X-Forwarded-For header; the IP column
     * must then hold the header's value.
     */
    private MockHttpServletRequestBuilder enviar(String token) {
        return post("/terminos-y-condiciones/verificar/enviar").with(csrf()).param("token", token).header("X-Forwarded-For", "203.0.113.7");
    }

    @Test
    void acceptAndSeeCredentials() throws Exception {
        mvc.perform(get("/terminos-y-condiciones/verificar/" + TOKEN))
                .andExpect(model().attribute("existe", "si")).andExpect(model().attribute("acepto", "no"))
                .andExpect(model().attribute("info", containsString("DNI: 71300001")));
        // The first submission answers validno and, as the row below shows, stores the acceptance.
        mvc.perform(enviar(TOKEN)).andExpect(jsonPath("$.clave").value("validno"));
        // Reads the acceptance flag, IP, date and time that the submission wrote for this token.
        Map<String, Object> fila = jdbc.queryForMap("select aceptctoken,iptctoken,fectctoken,horatctoken from terminocondiciontokens where tokentctoken=?", TOKEN);
        assertEquals("SI", fila.get("aceptctoken"));
        assertEquals("203.0.113.7", fila.get("iptctoken"));
        assertTrue(fila.get("fectctoken") != null && fila.get("horatctoken") != null);
        // Once accepted, the page shows the credentials and the platform link on port 8091.
        mvc.perform(get("/terminos-y-condiciones/verificar/" + TOKEN))
                .andExpect(model().attribute("acepto", "si")).andExpect(model().attribute("credencial", containsString("Usuario: 71300001")))
                .andExpect(model().attribute("enlace", "http://localhost:8091"));
        // A second submission on the accepted token answers validsi.
        mvc.perform(enviar(TOKEN)).andExpect(jsonPath("$.clave").value("validsi"));
    }

    @Test
    void tokenStates() throws Exception {
        mvc.perform(get("/terminos-y-condiciones/verificar/validar").param("token", TOKEN)).andExpect(jsonPath("$.clave").value("validno"));
        // An unknown token is rejected by every entry: invalid from both JSON calls, existe no on
        // the page and 404 for the PDF.
        mvc.perform(get("/terminos-y-condiciones/verificar/validar").param("token", "no-existe")).andExpect(jsonPath("$.clave").value("invalid"));
        mvc.perform(enviar("no-existe")).andExpect(jsonPath("$.clave").value("invalid"));
        mvc.perform(get("/terminos-y-condiciones/verificar/no-existe")).andExpect(model().attribute("existe", "no"));
        mvc.perform(get("/terminos-y-condiciones/descargarficha/no-existe")).andExpect(status().isNotFound());
    }

    @Test
    void sheetAmounts() throws Exception {
        byte[] pdf = mvc.perform(get("/terminos-y-condiciones/descargarficha/" + TOKEN)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        // Extracts the text of the sheet's first page so plain substring checks can be made.
        String texto = PdfTextExtractor.getTextFromPage(new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf))).getFirstPage());
        // The amounts follow from the seed: 250.00 + 180.00 = 430.00, less the 50.00 discount,
        // gives 380.00 paid.
        for (String parte : new String[] { "CARLOS NÚÑEZ PRADO", "ISIPP", "01/07/2025", "Redacción Administrativa ACELERADO 250.00",
                "Archivo y Gestión Documental REGULAR 180.00", "Total 430.00", "Descuento 50.00", "Monto pagado 380.00" }) {
            // The message includes the whole extracted text so a failure shows what the PDF held.
            assertTrue(texto.contains(parte), parte + " in " + texto);
        }
    }
}
