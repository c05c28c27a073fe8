/*
 * Tests the call-progress view as admin: the list of advisers, the open-session check and the
 * counters for a date. The per-date counters are compared with fixed numbers for three inserted
 * prospects, while the overall counters are compared with live counts taken from the database, so
 * the other prospects of user 2 do not affect the result. A final test checks that the adviser is
 * refused.
 */
package com.dorsatia.curso.Controller;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J19: an adviser's open session and its prospects of a date with the counters. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("admin")
class ProgresollamadaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void sessionAndCountersAgreeWithTheRows() throws Exception {
        // The reply's date must match the database's current date, and user 2 must be listed as
        // "asesor".
        mvc.perform(get("/progresollamada/musuario"))
                .andExpect(jsonPath("$.fecha").value(jdbc.queryForObject("select curdate()", String.class)))
                .andExpect(jsonPath("$.usuario[?(@.idusu==2)].username").value("asesor"));
        // Closing all of user 2's sessions makes the check answer "no"; inserting an open one
        // turns it to "si".
        jdbc.update("update sessions set estadoses='CERRADO' where fkidusuario=2");
        mvc.perform(get("/progresollamada/verificasesion").param("usu", "2")).andExpect(jsonPath("$.resp").value("no"));
        jdbc.update("insert into sessions(fkidusuario,estadoses,fecinises) values(2,'ABIERTO',now())");
        mvc.perform(get("/progresollamada/verificasesion").param("usu", "2")).andExpect(jsonPath("$.resp").value("si"));

        jdbc.update("insert into prospectos(idprospecto,nompros,celpros,fecpros,fecasigpros,estaasigpros,estaveripros,basepros,fkidusuario) values"
                + "(790,'Zoila','9','2020-03-06','2020-03-06','ASIGNADO','NOVERIFICADO','DIRECTA',2),"
                + "(791,'Blas','9','2020-03-06','2020-03-06','ASIGNADO','VERIFICADO','DIRECTA',2),"
                + "(792,'Ciro','9','2020-03-06','2020-03-06','ASIGNADO','VERIFICADO','DIRECTA',2)");
        // Counts user 2's prospects over all dates, for comparison with cantall.
        int all = jdbc.queryForObject("select count(*) from prospectos where fkidusuario=2", Integer.class);
        String ver = "select count(*) from prospectos where fkidusuario=2 and estaveripros=";
        // For 2020-03-06: 3 rows, 2 verified and 1 not; the "all" counters cover every date.
        mvc.perform(get("/progresollamada/mostrar").param("usu", "2").param("fec", "2020-03-06").param("bus", ""))
                .andExpect(jsonPath("$.data", hasSize(3)))
                .andExpect(jsonPath("$.data[?(@.estaveripros=='VERIFICADO')]", hasSize(2)))
                .andExpect(jsonPath("$.cant").value(3))
                .andExpect(jsonPath("$.cantver").value(2))
                .andExpect(jsonPath("$.cantnover").value(1))
                .andExpect(jsonPath("$.cantall").value(all))
                .andExpect(jsonPath("$.cantverall").value(jdbc.queryForObject(ver + "'VERIFICADO'", Integer.class)))
                .andExpect(jsonPath("$.cantnoverall").value(jdbc.queryForObject(ver + "'NOVERIFICADO'", Integer.class)));
        // The search narrows data to Blas alone, while cant still reports 3, so the counters
        // ignore the search text.
        mvc.perform(get("/progresollamada/mostrar").param("usu", "2").param("fec", "2020-03-06").param("bus", "blas"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.cant").value(3));
    }

    @Test
    @WithUserDetails("asesor")
    void theAdviserIsRefused() throws Exception {
        // The adviser gets 403 on this view.
        mvc.perform(get("/progresollamada/mostrar").param("usu", "2").param("fec", "2020-03-06").param("bus", ""))
                .andExpect(status().isForbidden());
    }
}
