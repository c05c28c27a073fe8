/*
 * Checks the report that counts clients per department, province or district as the adviser user,
 * inside a transaction that is rolled back after each test. Before each test, one extra March 2025
 * enrolment is added for client 901. `pedir` builds a GET with a fixed March 2025 range plus the
 * level and order. `piura` calls the JSON endpoint and reduces it to "name=count" lines for the
 * seed region. The tests compare those lines for each level and order, check that other
 * level/order pairs return an empty array, and read the printed PDF back to check its row order.
 */
package com.dorsatia.curso.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

/** J9: clients per department, province and district (seed region PIURA, codes 9x), and the PDF. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("asesor")
class ClienteDepProvDisJobTest {
    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * It runs inside the test's transaction, so the extra enrolment is undone with everything else
     * when the test ends.
     */
    @BeforeEach
    void otraMatricula() {
        // client 901 lives in PIURA - PIURA too, so that province has 2 clients and SULLANA 1
        jdbc.update("insert into matriculas(fecmat, horamat, montomat, descumat, estamat, fkidcliente, fkidalumno, fkidaulavirtual, fkidusuario)"
                + " values ('2025-03-11', '10:00:00', 100, 0, 'MATRICULA', 901, 901, 1, 2)");
    }

    static MockHttpServletRequestBuilder pedir(String url, String nivel, String orden) {
        // The range includes the inserted enrolment dated 2025-03-11. Level and order go as raw
        // text so that tests can also send forms such as "01".
        return get(url).param("fecini", "2025-03-01").param("fecfin", "2025-03-31").param("nivel", nivel).param("orden", orden);
    }

    // the rows of the seed region only, as "name=count"
    List<String> piura(String nivel, String orden) throws Exception {
        String json = mvc.perform(pedir("/clientecantidad/mostrar", nivel, orden)).andReturn().getResponse().getContentAsString();
        // Each JSON row becomes a map, and rows of other regions are dropped. The response order
        // is kept, so the order assertions below test the server's sorting.
        return new ObjectMapper().readValue(json, new TypeReference<List<Map<String, Object>>>() {}).stream()
                .filter(f -> f.get("nivelgeo").toString().startsWith("PIURA")).map(f -> f.get("nivelgeo") + "=" + f.get("cantcliente")).toList();
    }

    @Test
    void countsClientsPerLevelInEachOrder() throws Exception {
        // Level 1 groups by department only, so the three seed-region clients fall into one row.
        assertEquals(List.of("PIURA=3"), piura("1", "0"));
        // Level 2 labels rows "department - province": PIURA gets 901 plus the seed client, and
        // SULLANA gets one.
        assertEquals(List.of("PIURA - PIURA=2", "PIURA - SULLANA=1"), piura("2", "0"));
        assertEquals(List.of("PIURA - PIURA - CASTILLA=1", "PIURA - PIURA - PIURA=1", "PIURA - SULLANA - SULLANA=1"), piura("3", "0"));
        // Order 1 gives the same sequence as order 0 for these rows.
        assertEquals(List.of("PIURA - PIURA=2", "PIURA - SULLANA=1"), piura("2", "1"));
        // Order 2 puts the count-1 row before the count-2 row. At level 3, where every count is 1,
        // the result matches the name order above.
        assertEquals(List.of("PIURA - SULLANA=1", "PIURA - PIURA=2"), piura("2", "2"));
        assertEquals(List.of("PIURA - PIURA - CASTILLA=1", "PIURA - PIURA - PIURA=1", "PIURA - SULLANA - SULLANA=1"), piura("3", "2"));
    }

    @Test
    void anyOtherPairListsNothing() throws Exception {
        // "01" lists nothing, so the level must match exactly and not merely parse to 1. Level 4
        // and order 3 fall outside the 1-3 and 0-2 values that return rows above.
        mvc.perform(pedir("/clientecantidad/mostrar", "01", "1")).andExpect(jsonPath("$.length()").value(0));
        mvc.perform(pedir("/clientecantidad/mostrar", "4", "0")).andExpect(jsonPath("$.length()").value(0));
        mvc.perform(pedir("/clientecantidad/mostrar", "1", "3")).andExpect(jsonPath("$.length()").value(0));
    }

    @Test
    void printsTheSameRowsAsAPdf() throws Exception {
        byte[] pdf = mvc.perform(pedir("/clientecantidad/mostrar/imprimir", "2", "1"))
                .andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
        // iText extracts the text of the first page only, so the checked rows must fit on it.
        String texto = PdfTextExtractor.getTextFromPage(new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf))).getFirstPage());
        int a = texto.indexOf("PIURA - PIURA 2"), b = texto.indexOf("PIURA - SULLANA 1");
        // If either line is missing its index is -1, which fails the check: a=-1 fails a>=0, and
        // b=-1 fails a<b. The extracted text becomes the failure message.
        assertTrue(a >= 0 && a < b, texto);
    }
}
