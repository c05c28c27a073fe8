/*
 * Tests receipts and mail for seed enrolments without a test transaction, so changes persist:
 * tests delete the rows they rely on and poll for work that finishes in the background. `esperar`
 * polls a supplier until it yields a result. `correos` reads the messages GreenMail holds for an
 * address over HTTP, and `estado` reads a receipt's final state. `tipo` scrapes the sales report
 * page for a receipt-type id. One test drives the receipt service directly with a stub server to
 * map response codes to states.
 */
package com.dorsatia.curso.Controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

import com.dorsatia.curso.Repository.ComprobanteRepository;
import com.dorsatia.curso.Repository.EventoRepository;
import com.dorsatia.curso.Repository.MatriculaRepository;
import com.dorsatia.curso.serviceimp.EmailService;
import com.dorsatia.curso.serviceimp.MatriculaServiceImp;
import com.dorsatia.curso.serviceimp.RestTemplateService;

/** J21, receipt and mail parts: receipts of enrolments 1104 (company) and 1105 (person), their PDF, credentials and bulk mail. */
@SpringBootTest
@AutoConfigureMockMvc
@WithUserDetails("admin")
class ComprobanteJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    MatriculaRepository matriculas;
    @Autowired
    EventoRepository eventos;
    @Autowired
    EmailService email;
    @Autowired
    ComprobanteRepository comprobantes;

    /**
     * Polls `leer` up to 101 times with 100 pauses of 200 ms, which is about 20 s. It stops at the
     * first value that is neither null nor Boolean.FALSE, and otherwise returns the last value so
     * the caller's assertion fails on it.
     */
    static <T> T esperar(java.util.function.Supplier<T> leer) throws InterruptedException {
        T v = leer.get();
        for (int i = 0; i < 100 && (v == null || Boolean.FALSE.equals(v)); i++) {
            Thread.sleep(200);
            v = leer.get();
        }
        return v;
    }

    /** Messages GreenMail (started by scripts/services.sh) holds for an address. */
    static List<Map<String, Object>> correos(String direccion) {
        // Any RuntimeException from RestTemplate, such as a refused connection or an error status,
        // yields an empty list, so callers count from zero.
        try {
            return new RestTemplate().getForObject("http://localhost:8025/api/user/" + direccion + "/messages/", List.class);
        } catch (RuntimeException e) {
            return List.of();
        }
    }

    String estado(int mat) {
        // Rows still PENDIENTE are skipped, so null means no final state yet, which keeps
        // `esperar` polling.
        return jdbc.queryForList("select estacomp from comprobantes where fkidmatricula=? and estacomp<>'PENDIENTE'", String.class, mat)
                .stream().findFirst().orElse(null);
    }

    /** The enrolment's last event; the service saves it just after the enrolment's send status. */
    List<String> ultimoEvento(String mat) {
        // The list holds at most one state; it is empty when the enrolment has no event.
        return jdbc.queryForList("select estado from eventos where matricula=? order by idevento desc limit 1", String.class, mat);
    }

    /** The receipt type that the sales report page's Tipo select sends for a choice. */
    String tipo(String eleccion) throws Exception {
        String pagina = mvc.perform(get("/reporteventa")).andReturn().getResponse().getContentAsString();
        // The choice text goes into the pattern unescaped, so it must hold no regex
        // metacharacters; group 1 captures the option's numeric value.
        Matcher m = Pattern.compile("<option value=\"(\\d+)\">" + eleccion + "</option>").matcher(pagina);
        // The test fails here when the page has no such option.
        assertThat(m.find()).isTrue();
        return m.group(1);
    }

    @Test
    void receiptAcceptedOrRejectedAndItsPdf() throws Exception {
        // With no rollback, receipts left by earlier runs would block these sends, so they are
        // removed first.
        jdbc.update("delete from comprobantes where fkidmatricula in (1104,1105)");
        // The number varies between runs and stays below 40,000,000; for example, a clock reading
        // of 80,000,123 ms gives 123.
        String num = String.valueOf(System.currentTimeMillis() % 40_000_000), factura = tipo("Factura"), boleta = tipo("Boleta");
        // "si" only means the request was taken; the final state arrives later and is awaited
        // below.
        mvc.perform(post("/reporteventa/enviarcomprobante").with(csrf()).param("idcompa", "1100").param("mat", "1104").param("tip", factura).param("num", num))
                .andExpect(jsonPath("$.resp").value("si"));
        // `num + "1"` concatenates text, so 123 becomes 1231, a number distinct from the first
        // receipt's.
        mvc.perform(post("/reporteventa/enviarcomprobante").with(csrf()).param("idcompa", "1100").param("mat", "1105").param("tip", factura).param("num", num + "1"));
        assertThat(esperar(() -> estado(1104))).isEqualTo("ACEPTADO");
        assertThat(esperar(() -> estado(1105))).isEqualTo("RECHAZADO");
        // The rejection notes saved on the receipt mention the client's RUC.
        assertThat(jdbc.queryForObject("select obscomp from comprobantes where fkidmatricula=1105", String.class)).contains("RUC del cliente");

        // a Boleta with no number (the page sends 0) takes the next number of its series
        jdbc.update("update comprobantes set estacomp='ANULADO', fkidtipocomprobante=?, num=? where fkidmatricula=1105", boleta, num);
        // The expected number is computed before the send, over every Boleta row of company 1100,
        // including the row just rewritten with `num`.
        int siguiente = jdbc.queryForObject("select max(num)+1 from comprobantes where fkidcompania=1100 and fkidtipocomprobante=?", Integer.class, boleta);
        mvc.perform(post("/reporteventa/enviarcomprobante").with(csrf()).param("idcompa", "1100").param("mat", "1105").param("tip", boleta).param("num", "0"));
        // `== 1` gives a Boolean, so `esperar` keeps polling while it is false.
        assertThat(esperar(() -> jdbc.queryForObject("select count(*) from comprobantes where fkidmatricula=1105 and estacomp='ACEPTADO' and serie='B001' and num=?",
                Integer.class, siguiente) == 1)).isTrue();

        // The receipt's id comes back as the plain response body.
        String id = mvc.perform(get("/reporteventa/midcomprobante/1104")).andReturn().getResponse().getContentAsString();
        byte[] pdf = mvc.perform(post("/reporteventa/pdf").with(csrf()).param("com", id)).andReturn().getResponse().getContentAsByteArray();
        // The first five bytes must be the PDF signature.
        assertThat(new String(pdf, 0, 5)).isEqualTo("%PDF-");
        // The raw bytes are read as text, so this holds only if "F001-" and the number appear
        // literally in the file.
        assertThat(new String(pdf)).contains("F001-" + num);
    }

    @Test
    void credentialsAndBulkMail() throws Exception {
        // GreenMail keeps earlier runs' messages, so the counts taken before sending are the
        // baselines.
        int antes = correos("sofia.ramos@correo.local").size();
        int antesEmpresa = correos("compras@andes.local").size();
        // several at once: each one waits on its own mail task in the same pool
        for (int i = 0; i < 4; i++) {
            // The loop does not wait between posts, so four mail tasks for the same enrolment run
            // at once.
            mvc.perform(post("/reporteventa/enviarcorreocredencial").with(csrf()).param("mat", "1104"));
        }
        // Exactly four new messages must arrive, neither fewer nor more.
        assertThat(esperar(() -> correos("sofia.ramos@correo.local").size() == antes + 4)).isTrue();
        assertThat(esperar(() -> "ENVIADO".equals(jdbc.queryForObject("select estacorreomat from matriculas where idmatricula=1104", String.class)))).isTrue();
        assertThat(esperar(() -> ultimoEvento("1104").contains("EXITO"))).isTrue();

        // The bulk send covers enrolments of user 1 from 2024-05-20 to 2024-05-22 and answers with
        // a fixed message.
        mvc.perform(get("/reporteventa/enviarcorreo").param("enlace", "http://localhost/encuesta").param("sub", "Encuesta h11").param("msj", "Hola")
                .param("idu", "1").param("feci", "2024-05-20").param("fecf", "2024-05-22").param("ev", "2"))
                .andExpect(jsonPath("$.msj").value("Los correos han sido enviados correctamente."));
        // The company address gets exactly one new message, and the last one in the list carries
        // the subject sent.
        assertThat(correos("compras@andes.local")).hasSize(antesEmpresa + 1).last().extracting(m -> m.get("subject")).isEqualTo("Encuesta h11");
    }

    @Test
    void receiptStateFromItsCodeAndNotesJoined() {
        // A one-element array lets the anonymous subclass read a value that the loop changes
        // between cases.
        String[] respuesta = new String[1];
        // Only `enviarcomprobante` is overridden: it returns the canned JSON and nothing goes over
        // the network, so the constructor dependencies can be null.
        RestTemplateService servidor = new RestTemplateService(null, null, null) {
            @Override
            public String enviarcomprobante(String body) {
                return respuesta[0];
            }
        };
        // The service is built by hand with the real repositories and mail service, so only the
        // server reply is faked.
        MatriculaServiceImp servicio = new MatriculaServiceImp(matriculas, eventos, email, comprobantes, servidor);
        // The cases pin the boundaries: code 0 is ACEPTADO, 3999 is RECHAZADO and 4000 stays
        // PENDIENTE.
        String[][] casos = {{"1100", "4000", "PENDIENTE"}, {"1101", "3999", "RECHAZADO"}, {"1102", "0", "ACEPTADO"}};
        for (String[] c : casos) {
            jdbc.update("delete from comprobantes where fkidmatricula=?", c[0]);
            // The reply nests the code and notes under data.sunatResponse.cdrResponse.
            respuesta[0] = "{\"data\":{\"sunatResponse\":{\"cdrResponse\":{\"code\":\"" + c[1] + "\",\"description\":\"d\",\"notes\":[\"a\",\"b\"]}}}}";
            servicio.enviarcomprobante("1100", c[0], "1101", "0");
            // The check runs right after the call with no polling, so this call writes the receipt
            // before returning; notes ["a","b"] are saved joined as "a-b".
            assertThat(jdbc.queryForMap("select estacomp,obscomp from comprobantes where fkidmatricula=?", c[0]))
                    .containsEntry("estacomp", c[2]).containsEntry("obscomp", "a-b");
            // Nothing rolls back, so each case removes its own receipt.
            jdbc.update("delete from comprobantes where fkidmatricula=?", c[0]);
        }
    }

    @Test
    void credentialsMailThatCannotGoOut() throws Exception {
        mvc.perform(post("/reporteventa/enviarcorreocredencial").with(csrf()).param("mat", "1106"));
        // A failed credential mail marks the enrolment NO_ENVIADO instead of leaving it untouched.
        assertThat(esperar(() -> "NO_ENVIADO".equals(jdbc.queryForObject("select estacorreomat from matriculas where idmatricula=1106", String.class)))).isTrue();
        assertThat(esperar(() -> ultimoEvento("1106").contains("CORREO_NO_ENVIADO"))).isTrue();
    }
}
