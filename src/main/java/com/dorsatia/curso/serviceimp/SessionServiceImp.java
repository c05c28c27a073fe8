package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.service.SessionService;

import java.util.List;

import lombok.AllArgsConstructor;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * A user's work session: opened at sign-in, closed at sign-out. The pre-enrolment keys its order
 * on the id of the user's open session.
 */
@AllArgsConstructor
@Service
public class SessionServiceImp implements SessionService {
    private final JdbcTemplate jdbc;

    /** Opens a session unless the user already has one open, whose order is kept. */
    @Override
    public void abrirsession(String usu) {
        if (verificasessionabi(usu) == 0) {
            jdbc.update("insert into sessions(fkidusuario, estadoses, fecinises) values(?, 'ABIERTO', now())", usu);
        }
    }

    @Override
    public void cerrarsession(String usu) {
        jdbc.update("update sessions set estadoses='CERRADO', fecfinses=now() where fkidusuario=? and estadoses='ABIERTO'", usu);
    }

    /** The id of the user's open session, 0 when none is open. */
    @Override
    public int getidsession(String usu) {
        List<Integer> ids = jdbc.queryForList("select idsession from sessions where fkidusuario=? and estadoses='ABIERTO' order by idsession desc limit 1", Integer.class, usu);
        return ids.isEmpty() ? 0 : ids.get(0);
    }

    @Override
    public int verificasessionabi(String usu) {
        return getidsession(usu) == 0 ? 0 : 1;
    }
}
