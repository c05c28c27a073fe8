/*
 * Signs in through the real Spring Security form login, keeps the resulting HTTP session and
 * replays it on later requests, then signs out. At each end it checks the work-session row that
 * the application writes to the sessions table. @Transactional rolls every database change back
 * after each test, so the seed users start each run with no session row.
 */
package com.dorsatia.curso.Controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/** J1: sign in, session time left, own photo, sign out. */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class SignInJobTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Joins the estadoses value of every sessions row for the given user id into one
     * comma-separated string, so a result of exactly ABIERTO also proves there is a single row;
     * with no rows the query gives null.
     */
    private String estadoSesion(String usuario) {
        return jdbc.queryForObject("select group_concat(estadoses) from sessions where fkidusuario=?", String.class, usuario);
    }

    @Test
    void signInOpensTheWorkSessionAndSignOutClosesIt() throws Exception {
        // formLogin posts to the default /login with a CSRF token; the session is taken from the
        // returned request so the following calls run as the signed-in user.
        MockHttpSession session = (MockHttpSession) mvc.perform(formLogin().user("asesor").password("asesor123"))
                .andExpect(redirectedUrl("/inicio")).andReturn().getRequest().getSession();
        assertThat(estadoSesion("2")).isEqualTo("ABIERTO");

        // Gives the mock session a 1800-second timeout before /tiempo is asked for the time left.
        session.setMaxInactiveInterval(1800);
        mvc.perform(get("/tiempo").session(session)).andExpect(jsonPath("$.usuario").value("asesor"));
        mvc.perform(get("/usuario/perfil/foto").session(session)).andExpect(status().isOk());
        mvc.perform(get("/inicio").session(session)).andExpect(status().isOk());

        // Logout needs a CSRF token; its response is not checked, because the CERRADO row below is
        // the proof.
        mvc.perform(post("/logout").session(session).with(csrf()));
        assertThat(estadoSesion("2")).isEqualTo("CERRADO");
    }

    @Test
    void aWrongPasswordIsRefused() throws Exception {
        mvc.perform(formLogin().user("admin").password("otra")).andExpect(redirectedUrl("/login?error"));
        // This request carries no session, so the protected page answers with a redirect.
        mvc.perform(get("/inicio")).andExpect(status().is3xxRedirection());
    }
}
