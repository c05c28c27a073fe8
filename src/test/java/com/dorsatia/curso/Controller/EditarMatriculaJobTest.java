/*
 * Edits seed enrolment 900 through the endpoints under `M` as the adviser, inside a rolled-back
 * transaction. JPA changes sit in the persistence context until `em.flush()`, so each JDBC check
 * follows a flush. Tests cover showing the enrolment, adding and removing a course, refusal
 * without the edit right, and voucher validation. They also cover the voucher lifecycle (upload,
 * serve, delete) and changes to amount, type, adviser, client and student. Voucher files on disk
 * are not rolled back, so those tests delete the files they create.
 */
package com.dorsatia.curso.Controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.util.Map;

import com.dorsatia.curso.Config.Info;
import jakarta.persistence.EntityManager;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.test.context.support.WithMockUser;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

/** J12: edit seed enrolment 900 (course 900, voucher OP-900 of bank 900), its student enrolled in the Moodle stand-in. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
@WithUserDetails("asesor")
class EditarMatriculaJobTest {
    /**
     * Common prefix of the enrolment-900 edit endpoints.
     */
    static final String M = "/matricula/900/editar/";
    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    EntityManager em;

    @Test
    void showsTheEnrolment() throws Exception {
        // Amounts come back as two-decimal strings: the enrolment total is 300.00 and the detail
        // amount 150.00.
        mvc.perform(get(M + "mostrar")).andExpect(jsonPath("$.matricula.nomcli").value("Elena Torres Vidal"))
                .andExpect(jsonPath("$.total").value("300.00")).andExpect(jsonPath("$.montodet").value("150.00"));
        mvc.perform(get(M + "mcurso")).andExpect(jsonPath("$[0].curpaq").value("Marketing Digital"));
        mvc.perform(get(M + "mvaucherenv")).andExpect(jsonPath("$[0].numopenv").value("OPE-900"));
        // The package search matches "comercial" and joins the package's course names with ", ".
        mvc.perform(get(M + "cursos").param("tipo", "Paquete").param("nom", "comercial"))
                .andExpect(jsonPath("$[0].cursos").value("Marketing Digital, Ventas en Línea"));
    }

    @Test
    void addsAndRemovesACourse() throws Exception {
        // Adds course 501 as a single course; "si" means it was stored.
        mvc.perform(post(M + "guardar").with(csrf()).param("curpaq", "501").param("tipo", "Curso").param("opcion", "NO")
                .param("tipomat", "ACELERADO").param("tipodoc", "CERTIFICADO")).andExpect(jsonPath("$.proc").value("si"));
        // Adding the same course again answers "existe" and stores no second row.
        mvc.perform(post(M + "guardar").with(csrf()).param("curpaq", "501").param("tipo", "Curso").param("opcion", "NO")
                .param("tipomat", "ACELERADO").param("tipodoc", "CERTIFICADO")).andExpect(jsonPath("$.proc").value("existe"));
        // Flushes the pending JPA insert so the JDBC count below can see it.
        em.flush();
        // The count of 2 is the seed course plus course 501.
        assertEquals(2, jdbc.queryForObject("select count(*) from detallematriculas where fkidmatricula=900", Integer.class));
        // the export enrolled the student in Moodle and kept its Moodle id, which the removal unenrols
        assertNotNull(jdbc.queryForObject("select idusermoodle from alumnos where idalumno=900", Integer.class));
        Integer iddet = jdbc.queryForObject("select iddetallematricula from detallematriculas where fkidmatricula=900 and fkidcurso=501", Integer.class);
        // Removes the detail row by the id read above.
        mvc.perform(post(M + "eliminacurso").with(csrf()).param("iddet", "" + iddet)).andExpect(jsonPath("$.resp").value("si"));
        em.flush();
        assertEquals(1, jdbc.queryForObject("select count(*) from detallematriculas where fkidmatricula=900", Integer.class));
    }

    @Test
    @WithMockUser(authorities = "Prematricula")
    void aUserWithoutTheEditRightIsRefused() throws Exception {
        // `@WithMockUser` replaces the class-level user, so both read and write endpoints are
        // checked for this role.
        mvc.perform(get(M + "mostrar")).andExpect(status().isForbidden());
        mvc.perform(get(M + "mvaucher")).andExpect(status().isForbidden());
        mvc.perform(post(M + "eliminacurso").with(csrf()).param("iddet", "900")).andExpect(status().isForbidden());
        mvc.perform(post(M + "eliminarvaucher").with(csrf()).param("nom", "x.png").param("idvau", "900")).andExpect(status().isForbidden());
    }

    ResultActions voucher(String nombre, String mont, String num, String ban) throws Exception {
        // Sends three bytes as a PNG under the part name "files" with the given amount, number and
        // bank, so each check controls only these four values.
        return mvc.perform(multipart(M + "guardarvau").file(new MockMultipartFile("files", nombre, "image/png", new byte[]{1, 2, 3}))
                .param("mont", mont).param("num", num).param("ban", ban).param("des", "cuota").with(csrf()));
    }

    @Test
    void checksAVoucher() throws Exception {
        // Every failing field is reported at once: the .pdf extension, the blank number and
        // amount, and bank "0", which counts as no bank.
        voucher("v.pdf", "", "", "0").andExpect(jsonPath("$.resp").value("no"))
                .andExpect(jsonPath("$.vau").value("Solo esta permitido imagen con extensión .png, .jpg y jpeg"))
                .andExpect(jsonPath("$.num").value("El campo Número de operación es obligatorio"))
                .andExpect(jsonPath("$.mont").value("El campo Monto es obligatorio")).andExpect(jsonPath("$.ban").value("Seleccione el banco"));
        // OP-900 is already taken and "12,5" with a comma is not numeric. A .png name is accepted,
        // so no `vau` key appears.
        voucher("v.png", "12,5", "OP-900", "900").andExpect(jsonPath("$.num").value("El número de operación ya existe"))
                .andExpect(jsonPath("$.mont").value("El campo Monto debe ser numérico")).andExpect(jsonPath("$.vau").doesNotExist());
    }

    @Test
    void addsShowsAndRemovesAVoucher() throws Exception {
        // An upper-case .JPG is accepted, so the extension check ignores case.
        voucher("v.JPG", "150", "OP-9001", "900").andExpect(jsonPath("$.resp").value("si"));
        em.flush();
        // `nomvau` is the stored file name, which the image and delete endpoints take.
        Map<String, Object> v = jdbc.queryForMap("select idvaucher, nomvau from vauchers where numope='OP-9001'");
        byte[] imagen = mvc.perform(get(M + "images/" + v.get("nomvau"))).andReturn().getResponse().getContentAsByteArray();
        // The served image must be exactly the three uploaded bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, imagen);
        // The detail amount rises by the new voucher's 150, from 150.00 to 300.00.
        mvc.perform(get(M + "mostrar")).andExpect(jsonPath("$.montodet").value("300.00"));
        // a file name that is not the voucher's own deletes neither the file nor the voucher
        File otro = new File(Info.urlimg, "otro-" + v.get("nomvau"));
        // A decoy file in the same folder shows whether the delete honours the given name.
        otro.createNewFile();
        mvc.perform(post(M + "eliminarvaucher").with(csrf()).param("nom", otro.getName()).param("idvau", v.get("idvaucher").toString()));
        // `delete()` returns true only if the decoy still existed, proving the endpoint left it;
        // it also removes it from disk.
        assertTrue(otro.delete());
        // The voucher row is still there after the mismatched delete.
        assertEquals(1, jdbc.queryForObject("select count(*) from vauchers where numope='OP-9001'", Integer.class));
        mvc.perform(post(M + "eliminarvaucher").with(csrf()).param("nom", v.get("nomvau").toString()).param("idvau", v.get("idvaucher").toString()));
        em.flush();
        // With the real name, both the file and the row are gone.
        assertFalse(new File(Info.urlimg, v.get("nomvau").toString()).exists());
        assertEquals(0, jdbc.queryForObject("select count(*) from vauchers where numope='OP-9001'", Integer.class));
    }

    @Test
    void changesTheEnrolmentsData() throws Exception {
        mvc.perform(get("/matricula/900/cliente/buscar").param("tipo", "RUC").param("bus", "norte")).andExpect(jsonPath("$[0].idcliente").value(902));
        mvc.perform(get("/matricula/900/persona/buscar").param("bus", "chávez")).andExpect(jsonPath("$[0].idpersona").value(901));
        // Without `usu`, `cli` and `per`, the adviser (2) and client (900) stay as they were,
        // while amount and type change.
        mvc.perform(post(M + "editar").with(csrf()).param("mont", "320").param("tipo", "REGULAR").param("bandes", "SI").param("des", "Cambiado"));
        em.flush();
        // Both sides are string maps, so numeric columns compare by text, such as "320.00".
        assertEquals(Map.of("montomat", "320.00", "estatipomat", "REGULAR", "fkidusuario", "2", "fkidcliente", "900"),
                fila("select montomat, estatipomat, fkidusuario, fkidcliente from matriculas where idmatricula=900"));
        // Sending `usu`, `cli` and `per` replaces the adviser, client and student in one call.
        mvc.perform(post(M + "editar").with(csrf()).param("mont", "320").param("tipo", "REGULAR").param("bandes", "SI").param("des", "")
                .param("usu", "1").param("cli", "902").param("per", "901"));
        em.flush();
        assertEquals(Map.of("fkidusuario", "1", "fkidcliente", "902", "fkidalumno", "901"),
                fila("select fkidusuario, fkidcliente, fkidalumno from matriculas where idmatricula=900"));
        // a person who was never a student becomes one
        mvc.perform(post(M + "editar").with(csrf()).param("mont", "320").param("tipo", "REGULAR").param("bandes", "SI").param("des", "")
                .param("cli", "802").param("per", "802"));
        em.flush();
        // The join goes through `alumnos`, so it proves a student row now links the enrolment to
        // person 802.
        assertEquals(802, jdbc.queryForObject("select a.fkidpersona from matriculas m inner join alumnos a on m.fkidalumno=a.idalumno where m.idmatricula=900", Integer.class));
    }

    /**
     * Turns each column value into text with `String.valueOf` (null becomes "null"), so the result
     * can be compared to a `Map.of` of strings regardless of key order.
     */
    Map<String, String> fila(String sql) {
        Map<String, String> f = new java.util.HashMap<>();
        jdbc.queryForMap(sql).forEach((k, val) -> f.put(k, String.valueOf(val)));
        return f;
    }
}
