/*
 * Tests the prospect history as the adviser on three prospects inserted for user 2 on a past date.
 * The test follows one sequence: list the dates, summarise the chosen date per adviser, show the
 * detail filtered by name, unassign the base, then delete. Each step depends on the rows that the
 * step before left, so the calls cannot be reordered. @Transactional rolls the inserts and
 * deletions back afterwards.
 */
package com.dorsatia.curso.Controller;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J15: prospects of a date, an adviser's detail, unassign the base not yet called, delete one. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("asesor")
class HistorialprosJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void listDetailUnassignAndDelete() throws Exception {
        // Three prospects of base DIRECTA on the same date for user 2, only 792 verified; the
        // summary below expects exactly these counts, 3 and 1.
        jdbc.update("insert into prospectos(idprospecto,nompros,apepros,celpros,fecpros,fecasigpros,estaasigpros,estaveripros,basepros,fkidusuario) values"
                + "(790,'Zoila','Uno','9','2020-03-05','2020-03-05','ASIGNADO','NOVERIFICADO','DIRECTA',2),"
                + "(791,'Blas','Dos','9','2020-03-05','2020-03-05','ASIGNADO','NOVERIFICADO','DIRECTA',2),"
                + "(792,'Ciro','Tres','9','2020-03-05','2020-03-05','ASIGNADO','VERIFICADO','DIRECTA',2)");
        mvc.perform(get("/historialprospecto/mfecha")).andExpect(jsonPath("$[*].fecha", hasItem("2020-03-05")));
        // The per-date summary groups by user: 3 prospects, of which 1 is verified.
        mvc.perform(get("/historialprospecto/mprospecto").param("fec", "2020-03-05"))
                .andExpect(jsonPath("$[0].idusu").value(2))
                .andExpect(jsonPath("$[0].cantidad").value(3))
                .andExpect(jsonPath("$[0].verificado").value(1));
        // The lower-case search "zoila" finds 'Zoila'; value on a [*] path passes only when
        // exactly one element matches.
        mvc.perform(get("/historialprospecto/mdetalleprospecto").param("usu", "2").param("fec", "2020-03-05").param("bus", "zoila"))
                .andExpect(jsonPath("$[*].idprospecto").value(790));

        // After unassigning base DIRECTA, only the verified prospect 792 is still listed for the
        // adviser, so the two not yet verified ones are the ones removed.
        mvc.perform(post("/historialprospecto/quitarasignacion").with(csrf()).param("usu", "2").param("fec", "2020-03-05").param("base", "DIRECTA"));
        mvc.perform(get("/historialprospecto/mdetalleprospecto").param("usu", "2").param("fec", "2020-03-05").param("bus", ""))
                .andExpect(jsonPath("$[*].idprospecto").value(792));
        // Deleting the last remaining prospect empties the date's summary and also removes the
        // date from the list of dates.
        mvc.perform(post("/historialprospecto/eliminar").with(csrf()).param("idpro", "792"));
        mvc.perform(get("/historialprospecto/mprospecto").param("fec", "2020-03-05")).andExpect(jsonPath("$", hasSize(0)));
        mvc.perform(get("/historialprospecto/mfecha")).andExpect(jsonPath("$[*].fecha", not(hasItem("2020-03-05"))));
    }
}
