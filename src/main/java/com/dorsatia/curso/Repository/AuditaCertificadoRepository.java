/*
 * Holds the audit history of certificate management entries, read as entity rows through a native
 * query.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.AuditaCertificadoEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AuditaCertificadoRepository extends JpaRepository<AuditaCertificadoEntity, Integer> {
    /**
     * Lists each audit row whose fkidgescertificado equals idcert, and gives an empty list when
     * there is no history.
     */
    @Query(value = "select * from auditacertificado where fkidgescertificado=:idcert", nativeQuery = true)
    List<AuditaCertificadoEntity> getHistorial(int idcert);
}
