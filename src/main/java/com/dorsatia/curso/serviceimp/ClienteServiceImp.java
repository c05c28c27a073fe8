/*
 * Client queries handed straight to the client repository. There are three: a search by two
 * strings, one client by id, and a list filtered by two date strings and a third value. Each
 * method returns the repository's rows unchanged, as column-to-value maps.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.ClienteRepository;
import com.dorsatia.curso.service.ClienteService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class ClienteServiceImp implements ClienteService {

    private final ClienteRepository clienterepo;

    @Override
    public List<Map<String, Object>> getclientebuscar(String tipo, String bus) {
        return clienterepo.getclientebuscar(tipo, bus);
    }

    @Override
    public Map<String, Object> getclienteID(int idcliente) {
        return clienterepo.getclienteID(idcliente);
    }

    @Override
    public List<Map<String, Object>> getClienteDepProvDis(String fecini, String fecfin, String ev) {
        return clienterepo.getClienteDepProvDis(fecini, fecfin, ev);
    }
}
