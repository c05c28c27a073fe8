/*
 * Tests the adviser's pre-enrolment: a cart of courses and packages tied to an open session,
 * payment vouchers, and finalisation into an enrolment. Before each test a fresh open session for
 * user 2 is inserted and its id kept in ses, and the cart and voucher queries key on it. The
 * helpers agregar, voucher and finalizar wrap the three endpoints; the main test calls them in
 * that order after linking a client. Database rows roll back with the transaction, but uploaded
 * files land on disk, so borrarArchivos deletes them by the names stored in the rows.
 */
package com.dorsatia.curso.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.dorsatia.curso.Config.Info;
import java.io.File;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

/** J18: the adviser's pre-enrolment, from the session's order to an enrolment. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("asesor")
class PrematriculaJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Id of the session opened for user 2 before the current test.
     */
    int ses;

    @BeforeEach
    void abrirSesion() {
        jdbc.update("insert into sessions(fkidusuario,estadoses,fecinises) values(2,'ABIERTO',now())");
        // last_insert_id is per connection; it returns this insert's id because both statements
        // run on the connection of the test transaction.
        ses = jdbc.queryForObject("select last_insert_id()", Integer.class);
    }

    @AfterEach
    void borrarArchivos() {
        // Runs before the rollback, while the rows still exist: it collects the file names of the
        // session's cart vouchers and of the T8- operations in both voucher tables, and deletes
        // those files from Info.urlimg.
        jdbc.queryForList("select nomvau from comandavaus where fkidsession=? union select nomvau from vauchers v inner join matriculas m"
                + " on v.fkidmatricula=m.idmatricula where m.fkidusuario=2 and v.numope like 'T8-%' union select nomvauenv from vaucherenvs"
                + " where numopenv like 'T8-%'", String.class, String.valueOf(ses)).forEach(n -> new File(Info.urlimg, n).delete());
    }

    /**
     * Posts a JSON cart line for user usu: a course or package id, its type and the gift flag,
     * with enrolment type REGULAR and document CERTIFICADO fixed.
     */
    private ResultActions agregar(String usu, String tipo, int id, String regalo) throws Exception {
        return mvc.perform(post("/prematricula/guardar/" + usu).with(csrf()).contentType(MediaType.APPLICATION_JSON)
                .content("{\"cursopaquete\":\"" + id + "\",\"tipocurpaq\":\"" + tipo + "\",\"regalo\":\"" + regalo
                        + "\",\"tipomatricula\":\"REGULAR\",\"tipod\":\"CERTIFICADO\"}"));
    }

    /**
     * Uploads a one-byte file under the form field "files" with amount 100, the operation number
     * num and bank ban; ruta chooses the ordinary or the shipping voucher route.
     */
    private ResultActions voucher(String ruta, String archivo, String num, String ban) throws Exception {
        return mvc.perform(multipart("/prematricula/" + ruta).file(new MockMultipartFile("files", archivo, "image/png", new byte[]{1}))
                .param("idusu", "2").param("mont", "100").param("num", num).param("ban", ban).param("desc", "x").with(csrf()));
    }

    /**
     * Finalises user 2's cart into classroom 1 with a discount of 50 and a physical certificate;
     * tip is the enrolment type being checked.
     */
    private ResultActions finalizar(String tip) throws Exception {
        return mvc.perform(post("/prematricula/finalizar").with(csrf()).param("idusu", "2").param("aula", "1").param("descu", "50")
                .param("band", "obs").param("tip", tip).param("tipcert", "FISICO"));
    }

    /**
     * Runs a count or id query and returns the single integer.
     */
    private int cuenta(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void aPreEnrolmentBecomesAnEnrolment() throws Exception {
        // Links person 800 and client 802 to the session; without this step finalising makes no
        // enrolment, as the last test shows.
        mvc.perform(post("/prematricula/guardarclicom").with(csrf()).param("per", "800").param("cli", "802").param("idusu", "2"));
        agregar("2", "CURSO", 800, "NO").andExpect(jsonPath("$.resp").value("si"));
        agregar("2", "PAQUETE", 800, "SI").andExpect(jsonPath("$.resp").value("si"));
        voucher("guardarvau", "v.png", "T8-1", "800").andExpect(jsonPath("$.resp").value("si"));
        voucher("guardarvauenv", "e.jpg", "T8-2", "800").andExpect(jsonPath("$.resp").value("si"));
        // The session summary totals 350.00 for the two cart lines and reports the client as RUC.
        mvc.perform(get("/prematricula/verificasesion/2")).andExpect(jsonPath("$.monto").value("350.00"))
                .andExpect(jsonPath("$.cliente[0].tipo").value("RUC")).andExpect(jsonPath("$.comanda.length()").value(2));

        // "0" stands for no enrolment type selected and is rejected before anything is saved.
        finalizar("0").andExpect(jsonPath("$.tip").value("Seleccione un tipo de matrícula"));
        finalizar("REGULAR").andExpect(jsonPath("$.resp").value("si"));

        // The enrolment is found by its values: 350 in the cart minus the discount of 50 gives
        // montomat 300.
        int mat = cuenta("select max(idmatricula) from matriculas where fkidusuario=2 and estamat='PREMATRICULA' and fkidcliente=802"
                + " and montomat=300 and descumat=50 and estatipomat='REGULAR'");
        // One detail row per cart line, 2 in all.
        assertEquals(2, cuenta("select count(*) from detallematriculas where fkidmatricula=?", mat));
        // its Moodle access counts as active until suspended or removed (the 20:00 job takes it then)
        assertEquals(1, cuenta("select count(*) from matriculas where idmatricula=? and estamoodlemat='SI'", mat));
        assertEquals(1, cuenta("select count(*) from vauchers where fkidmatricula=? and numope='T8-1'", mat));
        assertEquals(1, cuenta("select count(*) from vaucherenvs where fkidmatricula=? and numopenv='T8-2'", mat));
        // A FISICO certificate type yields a token whose link ends in the physical diploma
        // registration path.
        assertEquals(1, cuenta("select count(*) from certificadotokens t inner join certificados c on t.fkidcertificado=c.idcertificado"
                + " where c.fkidmatricula=? and t.enlcertoken like '%/diplomadofisico/registro'", mat));
        // Finalising empties the session's cart.
        assertEquals(0, cuenta("select count(*) from comandas where fkidsession=?", String.valueOf(ses)));
        // An activity entry starting with "PREMATRICULA: " mentions the new enrolment id.
        assertEquals(1, cuenta("select count(*) from actividades where descact like concat('PREMATRICULA: %', ?, '%')", mat));
    }

    @Test
    void voucherChecks() throws Exception {
        // Both voucher routes reject a PDF, an empty operation number and bank 0 in one reply.
        for (String ruta : new String[]{"guardarvau", "guardarvauenv"}) {
            voucher(ruta, "v.pdf", "", "0").andExpect(jsonPath("$.resp").value("no")).andExpect(jsonPath("$.vau").exists())
                    .andExpect(jsonPath("$.num").value("El campo Número de operación es obligatorio"))
                    .andExpect(jsonPath("$.ban").value("Seleccione el banco"));
        }
        // The same operation number with the same bank is refused, but with bank 801 it is
        // accepted, so the duplicate check covers the number and the bank together.
        voucher("guardarvau", "v.png", "T8-3", "800").andExpect(jsonPath("$.resp").value("si"));
        voucher("guardarvau", "v.png", "T8-3", "800").andExpect(jsonPath("$.num").value("El número de operación ya existe"));
        voucher("guardarvau", "w.png", "T8-3", "801").andExpect(jsonPath("$.resp").value("si"));
        // Puts T8-4 straight into vaucherenvs, so the shipping route must check its own table for
        // an existing number.
        jdbc.update("insert into vaucherenvs(nomvauenv,numopenv,montovauenv,fkidbanco,fkidmatricula) select 'x','T8-4',1,800,min(idmatricula) from matriculas");
        voucher("guardarvauenv", "e.png", "T8-4", "800").andExpect(jsonPath("$.num").value("El número de operación ya existe"));
    }

    @Test
    void anAdviserWorksInTheirOwnSessionOnly() throws Exception {
        // the administrator's id, sent by the adviser, still reaches the adviser's own session
        agregar("1", "CURSO", 800, "NO").andExpect(jsonPath("$.resp").value("si"));
        // The line lands in ses, the session of user 2.
        assertEquals(1, cuenta("select count(*) from comandas where fkidsession=?", String.valueOf(ses)));
        mvc.perform(get("/prematricula/verificasesion/1")).andExpect(jsonPath("$.comanda.length()").value(1));
    }

    /**
     * The admin adds cart lines for user 2, so they go to that adviser's session.
     */
    @Test
    @WithUserDetails("admin")
    void oncePerSessionAndOnBehalfOfTheAdviser() throws Exception {
        agregar("2", "CURSO", 801, "NO").andExpect(jsonPath("$.resp").value("si"));
        // Adding the same course or package twice in one session is refused with a message; only
        // the first of each is stored, 2 lines in all.
        agregar("2", "CURSO", 801, "NO").andExpect(jsonPath("$.resp").value("El curso ya fue agregado"));
        agregar("2", "PAQUETE", 800, "NO").andExpect(jsonPath("$.resp").value("si"));
        agregar("2", "PAQUETE", 800, "NO").andExpect(jsonPath("$.resp").value("El paquete ya fue agregado"));
        assertEquals(2, cuenta("select count(*) from comandas where fkidsession=?", String.valueOf(ses)));
    }

    /**
     * No client is linked here, so finalising still answers "si" but creates no enrolment and
     * leaves the cart line in place.
     */
    @Test
    void finishingWithoutAClientMakesNoEnrolment() throws Exception {
        agregar("2", "CURSO", 800, "NO");
        int antes = cuenta("select count(*) from matriculas");
        finalizar("REGULAR").andExpect(jsonPath("$.resp").value("si"));
        assertEquals(antes, cuenta("select count(*) from matriculas"));
        assertEquals(1, cuenta("select count(*) from comandas where fkidsession=?", String.valueOf(ses)));
    }
}
