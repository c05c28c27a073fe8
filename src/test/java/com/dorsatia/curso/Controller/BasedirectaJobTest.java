/*
 * Integration tests of the direct-base prospect views, signed in as the adviser and rolled back.
 * The prospecto helper inserts, through SQL, an assigned and unverified prospect dated today, with
 * a fixed id, base and owner. The first test compares the month endpoint with values computed by
 * the database and finds a new prospect in a one-day range. The second checks that the per-adviser
 * pivot counts, per day, only each user's DIRECTA prospects.
 */
package com.dorsatia.curso.Controller;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J6: the month's prospects per adviser, the month's dates, prospects between two dates. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("asesor")
class BasedirectaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Uses the database's curdate() for both dates, so the row lands on the same day the queries
     * below use.
     */
    private void prospecto(int id, String base, long usu) {
        jdbc.update("insert into prospectos(idprospecto,nompros,celpros,fecpros,fecasigpros,estaasigpros,estaveripros,basepros,fkidusuario) "
                + "values(?,'Prueba','9',curdate(),curdate(),'ASIGNADO','NOVERIFICADO',?,?)", id, base, usu);
    }

    @Test
    void monthDatesAndProspectsBetweenDates() throws Exception {
        prospecto(790, "DIRECTA", 2);
        // Today is read from the database rather than the JVM, so the expected values share the
        // database's clock and zone.
        String hoy = jdbc.queryForObject("select curdate()", String.class);
        mvc.perform(get("/basedirecta/mfechas"))
                .andExpect(jsonPath("$.mes").value(jdbc.queryForObject("select f_mes(curdate())", String.class)))
                .andExpect(jsonPath("$.anio").value(hoy.substring(0, 4)))
                .andExpect(jsonPath("$.fec.primerdia").value(hoy.substring(0, 8) + "01"))
                .andExpect(jsonPath("$.fec.ultimodia").value(jdbc.queryForObject("select last_day(curdate())", String.class)));
        mvc.perform(get("/basedirecta/baseprospecto").param("desde", hoy).param("hasta", hoy))
                .andExpect(jsonPath("$[*].idprospecto", hasItem(790)));
    }

    @Test
    void thePivotHasOneLinePerAdviserWithTheDaysCount() throws Exception {
        // a second adviser with the admin's first name keeps a line of its own
        jdbc.update("insert into personas(idpersona,dniper,nomper,apeper) values(790,'79000790','Ana','Prueba Siete')");
        jdbc.update("insert into users(id,username,password,estado,fkidpersona) values(790,'prueba790','x','ACTIVO',790)");
        prospecto(790, "DIRECTA", 790);
        prospecto(791, "DIRECTA", 790);
        // An ALTERNA prospect is left out of the count, so user 790's day shows 2, not 3.
        prospecto(792, "ALTERNA", 790);
        prospecto(793, "DIRECTA", 1);
        String hoy = jdbc.queryForObject("select curdate()", String.class);
        // The admin's expected count is read live, since seed rows may already hold today's
        // DIRECTA prospects for user 1; prospect 793 adds one. The pivot gives counts as strings,
        // hence String.valueOf.
        int admin = jdbc.queryForObject("select count(*) from prospectos where fkidusuario=1 and basepros='DIRECTA' and fecpros=curdate()", Integer.class);
        mvc.perform(get("/basedirecta/baseusuario"))
                .andExpect(jsonPath("$[?(@.usuario=='Ana Prueba Siete')].ventasPorFecha['" + hoy + "']").value("2"))
                .andExpect(jsonPath("$[?(@.usuario=='Ana Rojas Vega')].ventasPorFecha['" + hoy + "']").value(String.valueOf(admin)));
    }
}
