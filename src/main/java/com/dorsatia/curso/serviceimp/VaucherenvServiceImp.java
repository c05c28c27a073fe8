/*
 * Voucher operations that forward their arguments unchanged to the voucher repository and return
 * its results. existenumban and existenumbancom both take an operation number and bank pair and
 * answer with an int, each from its own repository query. getVauchercom and savecomandaenv are
 * keyed by a session id string, and getVaucher by idmat. Every id arrives as a String.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.VaucherenvRepository;
import com.dorsatia.curso.service.VaucherenvService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Shipping vouchers: comandavauenvs while the pre-enrolment is open, vaucherenvs once it is an enrolment.
 */
@Service
@AllArgsConstructor
public class VaucherenvServiceImp implements VaucherenvService {

    private final VaucherenvRepository vaucherenvrepo;

    @Override
    public List<Map<String, Object>> getVauchercom(String idses) {
        return vaucherenvrepo.getvauchercom(idses);
    }

    @Override
    public int existenumban(String num, String ban) {
        return vaucherenvrepo.existenumban(num, ban);
    }

    @Override
    public int existenumbancom(String num, String ban) {
        return vaucherenvrepo.existenumbancom(num, ban);
    }

    @Override
    public void eliminarvaucom(String id) {
        vaucherenvrepo.eliminarvaucom(id);
    }

    @Override
    public void savecomandaenv(String idses, String nom, String mont, String idban, String numop, String desc) {
        vaucherenvrepo.save(idses, nom, mont, idban, numop, desc);
    }

    @Override
    public List<Map<String, String>> getVaucher(String idmat) {
        // The rows come back as String-valued maps, unlike the Object-valued rows of
        // getVauchercom.
        return vaucherenvrepo.getvaucher(idmat);
    }
}
