/*
 * Delegates terms-and-conditions token work to TerminoCondicionTokenRepository: checking that a
 * token exists, registering and updating it, and reading the data tied to it. Every method passes
 * its arguments through unchanged except registrartc, which reorders them.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.TerminoCondicionTokenEntity;
import com.dorsatia.curso.Repository.TerminoCondicionTokenRepository;
import com.dorsatia.curso.service.TerminoCondicionTokenService;

import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class TerminoCondicionTokenServiceImp implements TerminoCondicionTokenService {

    private final TerminoCondicionTokenRepository termiconditokenrepo;

    /**
     * Only whether the token exists is checked. Any stored token gives "valid" and an unknown one
     * gives "invalid"; no other field of the row is read.
     */
    @Override
    public String validateToken(String theToken) {

        Optional<TerminoCondicionTokenEntity> terminoCondicionToken = termiconditokenrepo.findByTokentctoken(theToken);

        if (terminoCondicionToken.isEmpty()) {

            return "invalid";
        }
        return "valid";
    }

    @Override
    public void actualizartc(String theToken, String ip) {
        termiconditokenrepo.actualizartc(theToken, ip);
    }

    /**
     * The service takes the token first, but the repository expects the link first, so the
     * arguments are swapped here.
     */
    @Override
    public void registrartc(String theToken, String enlace, String idmat) {
        termiconditokenrepo.registrartc(enlace, theToken, idmat);
    }

    @Override
    public Map<String, String> verificaconditc(String token){
        return termiconditokenrepo.verificaconditc(token);
    }

    @Override
    public Map<String, String> getalumnotc(String token){
         return termiconditokenrepo.getalumnotc(token);
    }

    @Override
    public Map<String, String> getcredencialtc(String token) {
        return termiconditokenrepo.getcredencialtc(token);
    }

    @Override
    public Map<String, Object> verificaTermino(String token) {
        return termiconditokenrepo.verificaTermino(token);
    }

}
