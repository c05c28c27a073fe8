/*
 * Manages token rows that link an enrollment (matricula) to a terms-and-conditions link.
 * registrartc inserts a row with aceptctoken 'NO', and actualizartc passes the token and client IP
 * to the stored procedure p_actualizartc. The other methods read by token or enrollment id.
 * getcredencialtc returns the virtual-classroom link name and the enrollment username and password
 * only for a token whose row reads 'SI'.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.TerminoCondicionTokenEntity;

import java.util.Map;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface TerminoCondicionTokenRepository extends JpaRepository<TerminoCondicionTokenEntity, Integer> {
    /**
     * Derived query on the tokentctoken property; it returns an empty Optional when no row
     * matches.
     */
    Optional<TerminoCondicionTokenEntity> findByTokentctoken(String token);
    @Modifying
    @Transactional
    @Query(value = "call p_actualizartc(:token,:ip)",nativeQuery = true)
    void actualizartc (@Param("token") String token, @Param("ip") String ip);
    @Modifying
    @Transactional
    @Query(value = "insert into terminocondiciontokens(enltctoken, tokentctoken, fkidmatricula,aceptctoken)values(:enlace,:token,:mat,'NO')",nativeQuery = true)
    void registrartc (@Param("enlace")String enlace, @Param("token")String token, @Param("mat")String mat);
    @Query(value = "call p_verificaconditc(:token)",nativeQuery = true)
    Map<String, String> verificaconditc (@Param("token") String token);
    @Query(value = "call pv_alumnotc(:token)",nativeQuery = true)
    Map<String, String> getalumnotc (@Param("token") String token);
    @Query(value = "select nomenlace,usernamemat,passwordmat,fectctoken,horatctoken,aceptctoken from terminocondiciontokens,matriculas,aulavirtuales " +
                   "where terminocondiciontokens.fkidmatricula=matriculas.idmatricula and tokentctoken=:token and aceptctoken='SI' " +
                   "and matriculas.fkidaulavirtual=aulavirtuales.idaulavirtual",nativeQuery = true)
    Map<String, String> getcredencialtc (@Param("token") String token);
    /**
     * Returns 1 if the enrollment already has at least one token row and 0 otherwise.
     */
    @Query(value = "select exists(select * from terminocondiciontokens where fkidmatricula=:mat)",nativeQuery = true)
    int existeidmatricula (String mat);
    /**
     * The join means the enrollment id comes back only when the token's fkidmatricula still
     * matches a row in matriculas.
     */
    @Query(value = "select fkidmatricula from terminocondiciontokens join matriculas where terminocondiciontokens.fkidmatricula=matriculas.idmatricula and tokentctoken=:token",nativeQuery = true)
    Map<String, Object> verificaTermino (String token);
}
