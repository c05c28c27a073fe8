/*
 * Spring service that pages enrolment and certificate searches, reads certificate data and sent
 * vouchers by enrolment id, and records certificate status changes, forwarding each call to
 * CertificadoRepository.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Repository.CertificadoRepository;
import com.dorsatia.curso.service.CertificadoService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class CertificadoServiceImp implements CertificadoService {
    private final CertificadoRepository certificadorepo;

    @Override
    public Page<Map<String, String>> getMatricula(String bus, Pageable pageable) {
        return certificadorepo.getMatricula(bus,pageable);
    }
    @Override
    public void cambiarimpreso(String idcert, String idus) {
        // Each of the three status changes takes the certificate id and user id as Strings; only
        // cambiarenviado adds an observation.
        certificadorepo.cambiarimpreso(idcert,idus);
    }

    @Override
    public void cambiarenviado(String idcert, String idus, String obser) {
        certificadorepo.cambiarenviado(idcert,idus,obser);
    }

    @Override
    public void cambiarentregado(String idcert, String idus) {
        certificadorepo.cambiarentregado(idcert,idus);
    }

    @Override
    public Page<Map<String, Object>> getCertificado(String bus, Pageable pageable) {
        return certificadorepo.getCertificado(bus,pageable);
    }

    @Override
    public Map<String, Object> getdatacert(String idmat) {
        return certificadorepo.getdatacert(idmat);
    }

    @Override
    public List<Map<String, Object>> getVoucherenv(String idmat) {
        // The service method getVoucherenv maps to the repository's lower-case getvoucherenv.
        return certificadorepo.getvoucherenv(idmat);
    }


}
