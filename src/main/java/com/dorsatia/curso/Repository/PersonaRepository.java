package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.PersonaEntity;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PersonaRepository extends JpaRepository<PersonaEntity, Integer> {
    @Query(value = "select * from personas where dniper=:dni limit 1", nativeQuery = true)
    PersonaEntity getidpersona(String dni);
}
