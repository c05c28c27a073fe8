/*
 * Passes vaucher operations to VaucherRepository unchanged: existence checks by number and bank,
 * saves, listings and deletions. Amounts and ids arrive as strings, and any conversion happens in
 * the repository. Lookups by session (idses) and by enrollment (fkidmat or idmat) use separate
 * repository methods.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.VaucherRepository;
import com.dorsatia.curso.service.VaucherService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class VaucherServiceImp implements VaucherService {
    
    private final VaucherRepository vaucherrepo;

    /**
     * existenumban and existenumbancom take the same number and bank pair but call different
     * repository queries; each int is returned as is.
     */
    @Override
    public int existenumban(String num, String ban) {
        return vaucherrepo.existenumban(num, ban);
    }

    @Override
    public void save(String idses, String nom, String mont, String idban, String numop, String montenv, String desc) {
        vaucherrepo.save(idses, nom, mont, idban, numop, montenv, desc);
    }
    
    @Override
    public List<Map<String, Object>> getVauchercom(String idses) {
        return vaucherrepo.getvauchercom(idses);
    }

    @Override
    public List<Map<String, String>> getVaucher(String fkidmat) {
        return vaucherrepo.getvaucher(fkidmat);
    }

    @Override
    public int existenumbancom(String num, String ban) {
        return vaucherrepo.existenumbancom(num, ban);
    }

    @Override
    public void saveanular(String idmat, String nom, String mont, String idban, String numop) {
        vaucherrepo.saveanular(idmat, nom, mont, idban, numop);
    }

    /**
     * The service name differs from the repository's eliminarvau; the id string is passed as
     * given.
     */
    @Override
    public void eliminarvaucher(String id) {
       vaucherrepo.eliminarvau(id);
    }

    @Override
    public void eliminarvaucom(String id) {
        vaucherrepo.eliminarvaucom(id);
    }

    @Override
    public void agregarvaucher(String idmat, String nom, String mont, String idban, String numop,String des) {
        vaucherrepo.agregar(idmat, nom, mont, idban, numop,des);
    }
    
}
