/*
 * Native queries over two payment-voucher tables: comandavaus holds vouchers staged under a
 * session id, and vauchers holds those recorded against an enrolment (fkidmatricula). Existence
 * checks tell whether an operation number is already registered for a bank in either table.
 * Inserts and deletes each run in their own transaction and write the listed columns directly with
 * SQL, outside the ComandaVauEntity mapping. Listings add the bank name from bancos.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ComandaVauEntity;
import java.util.List;
import java.util.Map;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface VaucherRepository extends JpaRepository<ComandaVauEntity, Integer> {
    /**
     * select exists(...) gives 1 when a row matches and 0 otherwise, hence the int result; the
     * pair checked is operation number plus bank.
     */
    @Query(value = "select exists(select * from vauchers where numope=:num and fkidbanco=:ban)", nativeQuery = true)
    int existenumban(String num, String ban);

    @Query(value = "select exists(select * from comandavaus where numope=:num and fkidbanco=:ban)", nativeQuery = true)
    int existenumbancom(String num, String ban);

    /**
     * An overload of save taking plain strings rather than an entity; every value, amounts and ids
     * included, is bound as a string.
     */
    @Modifying
    @Transactional
    @Query(value = "insert into comandavaus(fkidsession,nomvau,montovau,fkidbanco,numope,montoccertvau,desccvau) values(:idses,:nom,:mont,:idban,:numop,:montenv,:desc)", nativeQuery = true)
    void save(String idses, String nom, String mont, String idban, String numop, String montenv, String desc);

    @Query(value = "select c.*,b.nomban from comandavaus c left join bancos b on c.fkidbanco=b.idbanco where c.fkidsession=:idses", nativeQuery = true)
    List<Map<String, Object>> getvauchercom(String idses);

    @Query(value = "select v.*,b.nomban from vauchers v left join bancos b on v.fkidbanco=b.idbanco where v.fkidmatricula=:fkidmat", nativeQuery = true)
    List<Map<String, String>> getvaucher(String fkidmat);

    /**
     * Records a voucher already in state ANULADO, dated today by the database clock through
     * curdate(), with no description.
     */
    @Modifying
    @Transactional
    @Query(value = "insert into vauchers(fkidmatricula,nomvau,montovau,fkidbanco,numope,fecvau,estavau) values(:idmat,:nom,:mont,:idban,:numop,curdate(),'ANULADO')", nativeQuery = true)
    void saveanular(String idmat, String nom, String mont, String idban, String numop);

    @Modifying
    @Transactional
    @Query(value = "delete from vauchers where idvaucher=:id", nativeQuery = true)
    void eliminarvau(String id);

    @Modifying
    @Transactional
    @Query(value = "delete from comandavaus where idcomandavau=:id", nativeQuery = true)
    void eliminarvaucom(String id);

    /**
     * The same insert as saveanular, but it adds a description and sets the state to ACTIVO.
     */
    @Modifying
    @Transactional
    @Query(value = "insert into vauchers(fkidmatricula,nomvau,montovau,fkidbanco,numope,descvau,fecvau,estavau) values(:idmat,:nom,:mont,:idban,:numop,:des,curdate(),'ACTIVO')", nativeQuery = true)
    void agregar(String idmat, String nom, String mont, String idban, String numop, String des);
}
