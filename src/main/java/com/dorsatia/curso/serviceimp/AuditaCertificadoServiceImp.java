/*
 * Spring service that stores certificate audit entries and reads a certificate's history, passing
 * each call straight to AuditaCertificadoRepository.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.AuditaCertificadoEntity;
import com.dorsatia.curso.Repository.AuditaCertificadoRepository;
import com.dorsatia.curso.service.AuditaCertificadoService;

import java.util.List;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class AuditaCertificadoServiceImp implements AuditaCertificadoService {
    private final AuditaCertificadoRepository auditaCertificadoRepository;

    @Override
    public void save(AuditaCertificadoEntity auditaCertificado) {
        auditaCertificadoRepository.save(auditaCertificado);
    }

    @Override
    public List<AuditaCertificadoEntity> getHistorial(int idcert) {
        // Returns the repository's list for the given certificate id unchanged; ordering is
        // whatever that query defines.
        return auditaCertificadoRepository.getHistorial(idcert);
    }
}
