/*
 * Tests the sales report as admin over seeded enrolments: the listing and its per-user filtering,
 * the Excel and CSV exports, the physical diploma voucher and token, the PDF constancia, and the
 * Moodle actions. Tests use hoy, today's ISO date, since the report filters by date. JdbcTemplate
 * edits rows behind JPA's back, so em is flushed and cleared around them to keep both views in
 * step. @Transactional rolls back rows but not files, so the uploaded voucher is deleted by hand.
 */
package com.dorsatia.curso.Controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorsatia.curso.Config.Info;
import jakarta.persistence.EntityManager;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestClientException;

/** J21: the sales report over the seeded enrolments 1000 (admin, a course) and 1001 (adviser, a package with a gift course); Moodle stand-in on 8091. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class ReporteVentaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    /**
     * Used to flush pending JPA writes before raw SQL, and to clear cached entities afterwards.
     */
    @Autowired
    EntityManager em;

    final String hoy = LocalDate.now().toString();

    @Test
    void listAllOrOwn() throws Exception {
        // The admin sees both enrolments that match the search, with the first one's client name
        // checked.
        mvc.perform(get("/reporteventa/matriculaventa").param("buscar", "7100000"))
                .andExpect(jsonPath("$.totalElements").value(2)).andExpect(jsonPath("$.content[0].nomcli").value("Paola Reyes Luna"));
        mvc.perform(get("/reporteventa/mostrar")).andExpect(jsonPath("$.fecha").value(hoy))
                .andExpect(jsonPath("$.bancos[?(@.idbanco==1000)].nomban").value("Interbank"));
        // The first day of the month is built from the ISO date, e.g. "2025-03-17" → "2025-03-" +
        // "01".
        mvc.perform(get("/reporteventa/mfechas")).andExpect(jsonPath("$.fecini").value(hoy.substring(0, 8) + "01"));
    }

    @Test
    @WithUserDetails("asesor")
    void adviserSeesOnlyOwn() throws Exception {
        // The adviser finds only their own enrolment 1001 and may not change a classroom.
        mvc.perform(get("/reporteventa/matriculaventa").param("buscar", "7100000"))
                .andExpect(jsonPath("$.totalElements").value(1)).andExpect(jsonPath("$.content[0].idmatricula").value(1001));
        mvc.perform(post("/reporteventa/cambiaraula/1000").with(csrf()).param("idaula", "1000")).andExpect(status().isForbidden());
    }

    @Test
    void excelAndMoodleCsv() throws Exception {
        // Exports user 1's sales for today; the sheet is parsed with Apache POI.
        byte[] xlsx = mvc.perform(get("/reporteventa/excel").param("idu", "1").param("feci", hoy).param("fecf", hoy).param("ev", "1"))
                .andReturn().getResponse().getContentAsByteArray();
        Sheet hoja = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        // The expected total is the SQL sum read as a string, so the cell's text must match the
        // database's rendering of the sum.
        String total = jdbc.queryForObject("select sum(montomat) from matriculas where estamat='MATRICULA' and fecmat=curdate() and fkidusuario=1", String.class);
        // The first data row is row index 3, with the student's name in column 1; the last row
        // holds the total in column 2.
        assertThat(hoja.getRow(3).getCell(1).getStringCellValue()).isEqualTo("Ana Rojas Vega");
        assertThat(hoja.getRow(hoja.getLastRowNum()).getCell(2).getStringCellValue()).isEqualTo(total);

        // The CSV for classroom 1 over today is read as UTF-8.
        String csv = mvc.perform(get("/reporteventa/csv").param("aula", "1").param("fecdes", hoy).param("fechas", hoy))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // one field per column, as the Moodle upload reads them
        assertThat(csv).contains("\n71000001;Clave*1000;Diego;Campos Ruiz;diego.campos@correo.local;RV-1000;ACELERADO-G1\n")
                .contains(";RV-1000;REGULAR-G2;RV-1001;REGALO-G2\n").doesNotContain("\"");
    }

    @Test
    void physicalDiplomaAndConstancia() throws Exception {
        // An empty amount together with a PDF file gives errors for both the voucher and the
        // amount.
        mvc.perform(multipart("/reporteventa/actualizardiploma").file(new MockMultipartFile("files", "v.pdf", "application/pdf", new byte[] {1}))
                .param("idmat", "1000").param("mont", "").param("num", "OP-J21").param("ban", "1000").param("desc", "").with(csrf()))
                .andExpect(jsonPath("$.resp").value("no")).andExpect(jsonPath("$.vau").exists()).andExpect(jsonPath("$.mont").exists());
        // a voucher that cannot be written to the image folder is reported
        String carpeta = Info.urlimg;
        // Info.urlimg is a shared static, here pointed at a path below a file so that saving the
        // voucher fails; finally restores it for the rest of the run.
        Info.urlimg = new File(carpeta, "userdefecto.png").getPath();
        try {
            mvc.perform(multipart("/reporteventa/actualizardiploma").file(new MockMultipartFile("files", "v.png", "image/png", new byte[] {1}))
                    .param("idmat", "1000").param("mont", "30").param("num", "OP-J21").param("ban", "1000").param("desc", "").with(csrf()))
                    .andExpect(jsonPath("$.resp").value("no"));
        } finally {
            Info.urlimg = carpeta;
        }
        // With the real folder the same upload succeeds.
        mvc.perform(multipart("/reporteventa/actualizardiploma").file(new MockMultipartFile("files", "v.png", "image/png", new byte[] {1}))
                .param("idmat", "1000").param("mont", "30").param("num", "OP-J21").param("ban", "1000").param("desc", "envío").with(csrf()))
                .andExpect(jsonPath("$.resp").value("si"));
        // the voucher is read back through the enrolment's edit page, like every other voucher
        String vaucher = jdbc.queryForObject("select nomvauenv from vaucherenvs where numopenv='OP-J21'", String.class);
        // The served file must hold exactly the single byte that was uploaded.
        assertThat(mvc.perform(get("/matricula/1000/editar/images/" + vaucher)).andReturn().getResponse().getContentAsByteArray()).containsExactly(1);
        // The file stays on disk after rollback, so it is deleted here.
        new File(Info.urlimg, vaucher).delete();
        String token = jdbc.queryForObject("select t.tokencertoken from certificadotokens t inner join certificados c on t.fkidcertificado=c.idcertificado where c.fkidmatricula=1000", String.class);
        // The diploma link is the registration URL followed by the current token.
        mvc.perform(get("/reporteventa/menlacediplomado/1000")).andExpect(jsonPath("$[0].enlace").value("http://localhost/diplomadofisico/registro/" + token));
        // Regenerates the newest token of the newest certificate; the check below only demands
        // that it now differs from the old value.
        mvc.perform(post("/reporteventa/generar").with(csrf()).param("idcerttok", jdbc.queryForObject("select max(idcertoken) from certificadotokens", String.class))
                .param("idcert", jdbc.queryForObject("select max(idcertificado) from certificados", String.class)));
        assertThat(jdbc.queryForObject("select tokencertoken from certificadotokens where idcertoken=(select max(idcertoken) from certificadotokens)", String.class)).isNotEqualTo(token);

        byte[] pdf = mvc.perform(get("/reporteventa/descargarconstancia/1000")).andReturn().getResponse().getContentAsByteArray();
        // A PDF starts with the four bytes "%PDF".
        assertThat(new String(pdf, 0, 4, StandardCharsets.ISO_8859_1)).isEqualTo("%PDF");
    }

    @Test
    void moodleActions() throws Exception {
        // Exporting with the date 2025-06-06 is refused and with today's date accepted.
        mvc.perform(post("/reporteventa/exportmatriculamoodle").with(csrf()).param("fec", "2025-06-06").param("idmat", "1000"))
                .andExpect(jsonPath("$.resp").value("no"));
        mvc.perform(post("/reporteventa/exportmatriculamoodle").with(csrf()).param("fec", hoy).param("idmat", "1000"))
                .andExpect(jsonPath("$.resp").value("si"));
        // The enrolment's Moodle course list then shows course code 2 first.
        mvc.perform(get("/reporteventa/listarcursomoodle/1000")).andExpect(jsonPath("$[0].codcurmod").value(2));
        // Moodle refuses a new user whose address another user has: the export stops with that refusal
        jdbc.update("update matriculas set usernamemat=? where idmatricula=1000", "otro" + System.nanoTime());
        // MockMvc wraps the unhandled error, so the RestClientException is checked as the cause.
        assertThatThrownBy(() -> mvc.perform(post("/reporteventa/exportmatriculamoodle").with(csrf()).param("fec", hoy).param("idmat", "1000")))
                .hasCauseInstanceOf(RestClientException.class);
        // Restores the username so that the later Moodle calls work on the original user.
        jdbc.update("update matriculas set usernamemat='71000001' where idmatricula=1000");
        // esta 1 is stored as "1" in the detail's Moodle state.
        mvc.perform(post("/reporteventa/susactcursomoodle").with(csrf()).param("idmat", "1000").param("esta", "1"))
                .andExpect(jsonPath("$.resp").value("si"));
        assertThat(jdbc.queryForObject("select estamoodledetmat from detallematriculas where iddetallematricula=1000", String.class)).isEqualTo("1");
        // Flush before the SQL update so that no pending JPA write overwrites it; clear afterwards
        // so that the next request reloads the student without an idusermoodle.
        em.flush();
        jdbc.update("update alumnos set idusermoodle=null where idalumno=1000");
        em.clear();
        // Synchronising fills idusermoodle again; the flush makes that write visible to the JDBC
        // query.
        mvc.perform(post("/reporteventa/sincronizarusuariomoodle").with(csrf()).param("idmat", "1000")).andExpect(jsonPath("$.resp").value("si"));
        em.flush();
        assertThat(jdbc.queryForObject("select idusermoodle from alumnos where idalumno=1000", Integer.class)).isNotNull();
        // Classroom 1 is refused and 1000 accepted, and the enrolment then points to classroom
        // 1000.
        mvc.perform(post("/reporteventa/cambiaraula/1000").with(csrf()).param("idaula", "1")).andExpect(jsonPath("$.resp").value("no"));
        mvc.perform(post("/reporteventa/cambiaraula/1000").with(csrf()).param("idaula", "1000")).andExpect(jsonPath("$.resp").value("si"));
        assertThat(jdbc.queryForObject("select fkidaulavirtual from matriculas where idmatricula=1000", Integer.class)).isEqualTo(1000);
    }
}
