/*
 * Works with certificate tokens. It finds a token row, reissues its token, expiry and link
 * together, and marks a certificate as not sent. It also calls stored procedures, keyed by the
 * token text rather than the numeric idcertoken, to fetch student, manager and district data,
 * check conditions and register a physical certificate.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.CertificadoTokenEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface CertificadoTokenRepository extends JpaRepository<CertificadoTokenEntity, Integer> {
    /**
     * Derived query on tokencertoken that returns an empty Optional when no row has this token.
     */
    Optional<CertificadoTokenEntity> findByTokencertoken(String token);

    @Query(value = "call pv_alumno(:token)", nativeQuery = true)
    Map<String, String> getalumno(@Param("token") String token);

    /**
     * Overwrites the token, expiry and link in one statement for the row with idcerttok; fec is
     * bound as a java.util.Date.
     */
    @Modifying
    @Transactional
    @Query(value = "update certificadotokens set tokencertoken=:token,extimecertoken=:fec,enlcertoken=:url where idcertoken=:idcerttok", nativeQuery = true)
    void actualizartoken(@Param("idcerttok") String idcerttok,
            @Param("token") String token,
            @Param("fec") Date fec,
            @Param("url") String url);

    /**
     * Updates the certificados table, not certificadotokens, setting estaenvcert to 'NO' for
     * idcert.
     */
    @Modifying
    @Transactional
    @Query(value = "update certificados set estaenvcert='NO' where idcertificado=:idcert", nativeQuery = true)
    void actualziarcertificado(@Param("idcert") String idcert);

    /**
     * Runs as a modifying, transactional call and also returns the procedure's result rows as
     * maps; the seven arguments bind by name.
     */
    @Modifying
    @Transactional
    @Query(value = "call p_regcertfisico(:dni,:cel,:ape,:nom,:des,:dis,:token)", nativeQuery = true)
    List<Map<String, String>> regcertfisico(@Param("dni") String dni,
            @Param("cel") String cel,
            @Param("ape") String ape,
            @Param("nom") String nom,
            @Param("des") String des,
            @Param("dis") String dis,
            @Param("token") String token);

    @Query(value = "call p_verificacondi(:token)", nativeQuery = true)
    Map<String, String> verificacondi(@Param("token") String token);

    @Query(value = "call pv_encargado(:token)", nativeQuery = true)
    Map<String, String> getencargado(@Param("token") String token);

    @Query(value = "call pv_certdistrito(:token)", nativeQuery = true)
    Map<String, String> getdistrito(@Param("token") String token);
}
