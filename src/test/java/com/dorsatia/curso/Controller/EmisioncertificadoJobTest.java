/*
 * Tests certificate issuance through the emisioncertificado endpoints as the admin user, checking
 * both the JSON replies and the rows left in matriculas and gescertifcados. The helper regular
 * posts a grade for one enrolment detail with template 1200, and ultimo reads the newest
 * certificate id, so it must be called right after an issuance. One test goes through issue, PDF
 * download, package issue, revocation and public verification in that order. Another checks the
 * grade range, the date gate, the template choice and the one-certificate-per-course rule.
 * @Transactional rolls each test's writes back, so every test starts from the same seed rows.
 */
package com.dorsatia.curso.Controller;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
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

/** J13: certificates of the seed enrolments 1200 (regular course 1200, detail 1200; package detail 1201) and 1202 (made today, detail 1203). */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class EmisioncertificadoJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Posts to the regular-course route given by path, with a fixed idplan of 1200, and asserts
     * that the JSON field at json equals valor; it covers both the success reply ("$.resp") and
     * the validation messages.
     */
    private void regular(String path, String iddet, String nota, String json, Object valor) throws Exception {
        mvc.perform(post("/emisioncertificado/" + path).with(csrf()).param("iddet", iddet).param("nota", nota).param("idplan", "1200"))
                .andExpect(jsonPath(json).value(valor));
    }

    /**
     * Takes the highest idgescertificado, which is the certificate issued just before; an issuance
     * made by another call in between would shift the result.
     */
    private int ultimo() {
        return jdbc.queryForObject("select max(idgescertificado) from gescertifcados", Integer.class);
    }

    @Test
    void issueDownloadAndRevoke() throws Exception {
        // The search by document number must return the enrolment as the first element of a paged
        // result ("content").
        mvc.perform(get("/emisioncertificado/matriculados").param("buscar", "71200001"))
                .andExpect(jsonPath("$.content[0].idmatricula").value(1200));
        regular("registrarcursoregular", "1200", "18", "$.resp", "si");
        int id = ultimo();
        // Issuing marks the enrolment itself as emitted, not just the certificate row.
        assertEquals("SI", jdbc.queryForObject("select estaemimat from matriculas where idmatricula=1200", String.class));
        // The expected emission date is a fixed date rather than today's, so it comes from the
        // stored data and not from the clock.
        assertEquals("2025-02-10", jdbc.queryForObject("select cast(fecemigescert as char) from gescertifcados where idgescertificado=?", String.class, id));
        // The download is checked by its content type and by the "%PDF" header that opens every
        // PDF file.
        mvc.perform(post("/emisioncertificado/descargar").with(csrf()).param("idmat", "1200").param("idges", String.valueOf(id)))
                .andExpect(content().contentType("application/pdf")).andExpect(content().string(startsWith("%PDF")));
        mvc.perform(post("/emisioncertificado/registrarpaqueteacelerado").with(csrf()).param("iddet", "1201").param("idcur", "1201").param("idplan", "1201"))
                .andExpect(jsonPath("$.resp").value("si"));
        // The revocation reply is not checked here; its effect is checked through the public
        // verification page that reads the certificate's QR code.
        mvc.perform(post("/emisioncertificado/revocarcertificado/" + id).with(csrf()));
        String cod = jdbc.queryForObject("select codqrgescert from gescertifcados where idgescertificado=?", String.class, id);
        mvc.perform(get("/aulavirtual/certificado/verificar/" + cod)).andExpect(model().attribute("mensaje", "El certificado es Inválido"));
        // After the revocation, the envelope download for this enrolment is expected to answer
        // with status 500.
        mvc.perform(get("/emisioncertificado/descargarsobre/1200")).andExpect(status().isInternalServerError());
    }

    @Test
    void gradeRangeDateAndOneCertificatePerCourse() throws Exception {
        // 15 and 21 fall on either side of the accepted range; the reply names the range 16 to 20.
        regular("registrarcursoregular", "1200", "15", "$.nota", "La nota debe estar en el rango de 16 a 20");
        regular("registrarcursoregular", "1200", "21", "$.nota", "La nota debe estar en el rango de 16 a 20");
        // Detail 1203 belongs to an enrolment made today, so the request is refused with the date
        // from which the certificate can be issued.
        mvc.perform(post("/emisioncertificado/registrarcursoregular").with(csrf()).param("iddet", "1203").param("nota", "18").param("idplan", "1200"))
                .andExpect(jsonPath("$.curso", startsWith("El certificado esta disponible a partir de la fecha")));
        // An idplan of "0" means that no template was chosen.
        mvc.perform(post("/emisioncertificado/registrarcursoacelerado").with(csrf()).param("iddet", "1200").param("idplan", "0"))
                .andExpect(jsonPath("$.idplan").value("Seleccione una plantilla"));
        // 16 is the lower bound and is accepted, which makes the range inclusive.
        regular("registrarcursoregular", "1200", "16", "$.resp", "si");
        regular("registrarcursoregular", "1200", "18", "$.curso", "Usted ya generó su certificado");
        // The "volver" route keeps the same rule: it refuses while a certificate for the course is
        // still in force.
        regular("registrarcursoregularvolver", "1200", "18", "$.curso", "Usted ya generó su certificado");
        // Once the latest certificate is revoked, the "volver" route may issue again.
        mvc.perform(post("/emisioncertificado/revocarcertificado/" + ultimo()).with(csrf()));
        regular("registrarcursoregularvolver", "1200", "18", "$.resp", "si");
    }

    @Test
    void bulkWithNothingForTheDate() throws Exception {
        // A date with no pending certificates gives a message instead of a run.
        mvc.perform(post("/emisioncertificado/enviarcertificadovasivo").with(csrf()).param("fec", "2000-01-01"))
                .andExpect(jsonPath("$.msj").value("No hay certificados por generar"));
    }
}
