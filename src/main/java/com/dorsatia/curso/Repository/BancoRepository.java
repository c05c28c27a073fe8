/*
 * Bank repository that uses native SQL returning rows as maps. It offers a paged search, a ranking
 * by voucher totals over a date range, duplicate-name checks and a list of active banks.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.BancoEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface BancoRepository extends JpaRepository<BancoEntity, Integer> {
        /**
         * The count query repeats the same where clause, so the page total matches the filtered
         * rows. bus is upper-cased and wrapped in %, so "nac" becomes "%NAC%" and matches anywhere
         * in the number or the name.
         */
        @Query(value = "select idbanco, nmroban, nomban, estadoban from bancos where nmroban like concat('%',upper(:bus),'%') or nomban like concat('%',upper(:bus),'%')", countQuery = "select count(*) from bancos where nmroban like concat('%',upper(:bus),'%') or nomban like concat('%',upper(:bus),'%')", nativeQuery = true)
        Page<Map<String, String>> getBanco(@Param("bus") String bus, Pageable pageable);

        /**
         * f_sumavaucherban computes monto per bank for the feci to fecf range, and the banks come
         * back ordered with the highest total first.
         */
        @Query(value = "select idbanco, nmroban, nomban, estadoban,f_sumavaucherban(idbanco,:feci,:fecf) as monto from bancos order by monto desc", nativeQuery = true)
        List<Map<String, String>> getBancofec(@Param("feci") String feci, @Param("fecf") String fecf);

        @Query(value = "select exists(select * from bancos where nomban=:nom)", nativeQuery = true)
        int existebanco(@Param("nom") String nom);

        /**
         * Same test as existebanco but skips the bank with this id, so renaming a bank does not
         * clash with itself; returns 0 or 1.
         */
        @Query(value = "select exists(select * from bancos where nomban=:nom and idbanco<>:id)", nativeQuery = true)
        int existebancoID(@Param("nom") String nom, @Param("id") int id);

        /**
         * Filters on the literal status 'ACTIVO'.
         */
        @Query(value = "select * from bancos where estadoban='ACTIVO'", nativeQuery = true)
        List<Map<String, Object>> getBancoActivo();

}
