/*
 * Reads user accounts: one by username, and the active ones joined to their person data for
 * listing.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.UserEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<UserEntity, Long> {

    Optional<UserEntity> findByUsername(String username);

    /**
     * The inner join leaves out users with no personas row; each map holds idusu, username and
     * nomusu, which is the first names, a space, then the surnames.
     */
    @Query(value = "select u.id idusu, u.username, concat(p.nomper,' ',p.apeper) nomusu from users u inner join personas p on u.fkidpersona=p.idpersona where u.estado='ACTIVO' order by nomusu", nativeQuery = true)
    List<Map<String, Object>> getUsersActivo();
}
