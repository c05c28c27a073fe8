/*
 * Spring service that forwards bank checks, searches, saves and lookups to BancoRepository. The
 * edit check differs from existeBanco in taking the id as a String and converting it before the
 * query.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.BancoEntity;
import com.dorsatia.curso.Repository.BancoRepository;
import com.dorsatia.curso.service.BancoService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class BancoServiceImp implements BancoService {

    private final BancoRepository bancorepo;

    @Override
    public int existeBanco(String nombre) {
        return bancorepo.existebanco(nombre);
    }

    @Override
    public int existeBancoedit(String nombre,String idbanco) {
        // The String idbanco is parsed as the id: "12" becomes 12; null or non-numeric text throws
        // NumberFormatException before any query runs.
        return bancorepo.existebancoID(nombre,Integer.parseInt(idbanco));
    }

    @Override
    public Page<Map<String, String>> getBanco(String bus, Pageable pageable) {
        // Search text and paging both go to the repository, which returns a Page of String maps.
        return bancorepo.getBanco(bus,pageable);
    }

    @Override
    public List<Map<String, String>> getBancofec(String feci, String fecf) {
        return bancorepo.getBancofec(feci,fecf);
    }

    @Override
    public void save(BancoEntity banco) {
        bancorepo.save(banco);
    }

    @Override
    public Optional<BancoEntity> getBancoID(int id) {
        // Returns findById's Optional as is, so an unknown id yields an empty Optional instead of
        // an exception.
        return bancorepo.findById(id);
    }

    @Override
    public List<Map<String, Object>> getBancoActivo() {
        return bancorepo.getBancoActivo();
    }
}
