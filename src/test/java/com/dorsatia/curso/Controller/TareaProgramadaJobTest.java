/*
 * Calls the scheduled-job service bean directly instead of waiting for its schedule. It then
 * checks database rows, and the mailbox through ComprobanteJobTest's correos and esperar helpers.
 * The class is not @Transactional: the service's background work runs on other threads and only
 * sees committed data. Changes therefore stay between runs, which is why mail counts are taken
 * before each call and the rows a job acts on are reset first. Seed enrolments 1100 to 1103 and
 * the services on localhost must be present.
 */
package com.dorsatia.curso.Controller;

import static com.dorsatia.curso.Controller.ComprobanteJobTest.correos;
import static com.dorsatia.curso.Controller.ComprobanteJobTest.esperar;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.dorsatia.curso.service.TareaProgramadaService;
import java.sql.Connection;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

/** J29 and J30 (the 06:00 and 20:00 jobs, called here through the bean) and J31 (the validation's public calls). */
@SpringBootTest
@AutoConfigureMockMvc
class TareaProgramadaJobTest {

    @Autowired
    TareaProgramadaService tareas;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    MockMvc mvc;
    @Autowired
    DataSource dataSource;

    /**
     * Reads one column of one enrolment row as a String; campo is pasted into the SQL, so it must
     * be a column name written in this class.
     */
    String mat(String campo, int id) {
        return jdbc.queryForObject("select " + campo + " from matriculas where idmatricula=?", String.class, id);
    }

    @Test
    void noticeMailToEnrolmentAboutToExpire() {
        // Counting first lets the check require exactly one new mail however many earlier runs
        // left in the mailbox.
        int antes = correos("rosa.quispe@correo.local").size();
        tareas.enviarcorreo();
        assertThat(correos("rosa.quispe@correo.local")).hasSize(antes + 1).last()
                .extracting(m -> m.get("subject")).isEqualTo("Aviso de vencimiento de acceso al Aula Virtual");
        // Takes the newest event of enrolment 1100 by the highest idevento.
        assertThat(jdbc.queryForObject("select estado from eventos where matricula='1100' order by idevento desc limit 1", String.class)).isEqualTo("EXITO");
    }

    @Test
    void expiredEnrolmentLosesItsMoodleCourses() {
        // Creates the student's account on the web service at port 8091 before the job runs; the
        // reply is not read.
        String ws = "http://localhost:8091/webservice/rest/server.php?wstoken=moodle-token-local&moodlewsrestformat=json&wsfunction=";
        RestTemplate rest = new RestTemplate();
        rest.postForObject(ws + "core_user_create_users&users[0][username]=71100002&users[0][password]=Clave*1101&users[0][firstname]=Mario"
                + "&users[0][lastname]=Flores&users[0][email]=mario.flores@correo.local", null, String.class);
        // Resets the stored platform user id and marks the enrolment as having platform access, so
        // every run starts from the state the removal job acts on.
        jdbc.update("update alumnos set idusermoodle=null where idalumno=1101");
        jdbc.update("update matriculas set estamoodlemat='SI' where idmatricula=1101");
        tareas.quitaracceso();
        assertThat(mat("estamoodlemat", 1101)).isEqualTo("NO");
        // The job leaves NO on the enrolment and 1 on its detail row.
        assertThat(jdbc.queryForObject("select estamoodledetmat from detallematriculas where iddetallematricula=1101", String.class)).isEqualTo("1");
    }

    @Test
    void validationRunsOnceAndSendsTheCredentials() throws Exception {
        int antes = correos("elena.vargas@correo.local").size();
        // the validation runs on the task executor: its caller goes on while the enrolment is locked
        try (Connection bloqueo = dataSource.getConnection()) {
            bloqueo.setAutoCommit(false);
            bloqueo.createStatement().executeQuery("select * from matriculas where idmatricula=1102 for update");
            long inicio = System.currentTimeMillis();
            tareas.validarMatricula("1102");
            assertThat(System.currentTimeMillis() - inicio).isLessThan(5000);
            bloqueo.rollback();
        }
        // the service saves the mail's event just after the enrolment's send status
        assertThat(esperar(() -> jdbc.queryForObject("select count(*) from eventos where matricula='1102' and estado='EXITO'", Integer.class) > 0)).isTrue();
        assertThat(mat("estacorreomat", 1102)).isEqualTo("ENVIADO");
        assertThat(mat("estamat", 1102)).isEqualTo("MATRICULA");
        assertThat(mat("estaemimat", 1102)).isEqualTo("SI");
        // Exactly one terms token and one certificate row for the enrolment; the second call below
        // must not add more.
        assertThat(jdbc.queryForObject("select count(*) from terminocondiciontokens where fkidmatricula=1102", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select count(*) from gescertifcados g inner join detallematriculas d on g.fkiddetallematricula=d.iddetallematricula where d.fkidmatricula=1102", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select count(*) from actividades where descact like 'MATRICULA:%' and descact like '%1102%'", Integer.class)).isPositive();
        assertThat(correos("elena.vargas@correo.local")).hasSize(antes + 1);
        // the mailed links lead to this program's terms and certificate pages
        String base = "http://localhost:8080/gestioncurso";
        // The token link is stored in two columns, joined here with a slash.
        assertThat(jdbc.queryForObject("select concat(enltctoken,'/',tokentctoken) from terminocondiciontokens where fkidmatricula=1102", String.class))
                .startsWith(base + "/terminos-y-condiciones/verificar/");
        String cert = jdbc.queryForObject("select concat(g.urlgescert,g.codqrgescert) from gescertifcados g inner join detallematriculas d on g.fkiddetallematricula=d.iddetallematricula where d.fkidmatricula=1102", String.class);
        // MockMvc takes a path, so the base URL is cut off the stored certificate link before
        // requesting it.
        mvc.perform(get(cert.substring(base.length()))).andExpect(model().attribute("alumno", "Elena Vargas Poma"));

        int eventos = jdbc.queryForObject("select count(*) from eventos where matricula='1102'", Integer.class);
        // A second validation of an already validated enrolment; after 1.5 seconds for any
        // background work, the event count must not have grown.
        tareas.validarMatricula("1102");
        Thread.sleep(1500);
        assertThat(jdbc.queryForObject("select count(*) from eventos where matricula='1102'", Integer.class)).isEqualTo(eventos);
    }

    @Test
    void validationWithReceiptMailsItsPdf() throws Exception {
        // The last argument changes from run to run and stays below 40,000,000, e.g.
        // 1,700,000,123,456 ms gives 123456, so repeated runs against the kept database pass a
        // different value.
        tareas.validarMatriculaComprobante("1103", "1100", "1101", String.valueOf(System.currentTimeMillis() % 40_000_000));
        assertThat(esperar(() -> "ENVIADO".equals(mat("estacorreomat", 1103)))).isTrue();
        assertThat(jdbc.queryForObject("select estacomp from comprobantes where fkidmatricula=1103", String.class)).isEqualTo("ACEPTADO");
        // Checks the newest mail's text for the attached PDF's file name.
        assertThat(correos("raul.chavez@correo.local").get(correos("raul.chavez@correo.local").size() - 1).toString()).contains("Comprobante.pdf");
    }
}
