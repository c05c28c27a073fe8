/*
 * Mirrors VaucherRepository for a second voucher kind whose columns end in env: comandavauenvs
 * stages vouchers per session, and vaucherenvs holds an enrolment's vouchers. Provides duplicate
 * checks by operation number and bank, insertion and removal of staged rows, and listings with the
 * bank name.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ComandaVauEnvEntity;
import java.util.List;
import java.util.Map;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface VaucherenvRepository extends JpaRepository<ComandaVauEnvEntity, Integer> {
    /**
     * Returns 1 when the operation number is already registered for that bank, and 0 otherwise.
     */
    @Query(value = "select exists(select * from vaucherenvs where numopenv=:num and fkidbanco=:ban)", nativeQuery = true)
    int existenumban(String num, String ban);

    @Query(value = "select exists(select * from comandavauenvs where numopenv=:num and fkidbanco=:ban)", nativeQuery = true)
    int existenumbancom(String num, String ban);

    @Modifying
    @Transactional
    @Query(value = "insert into comandavauenvs(fkidsession,nomvauenv,montovauenv,fkidbanco,numopenv,desccvauenv) values(:idses,:nom,:mont,:idban,:numop,:desc)", nativeQuery = true)
    void save(String idses, String nom, String mont, String idban, String numop, String desc);

    /**
     * The left join keeps vouchers whose bank id has no bancos row; for those, nomban is null.
     */
    @Query(value = "select c.*,b.nomban from comandavauenvs c left join bancos b on c.fkidbanco=b.idbanco where c.fkidsession=:idses", nativeQuery = true)
    List<Map<String, Object>> getvauchercom(String idses);

    @Query(value = "select v.*,b.nomban from vaucherenvs v left join bancos b on v.fkidbanco=b.idbanco where v.fkidmatricula=:idmat", nativeQuery = true)
    List<Map<String, String>> getvaucher(String idmat);

    @Modifying
    @Transactional
    @Query(value = "delete from comandavauenvs where idcomandavauenv=:id", nativeQuery = true)
    void eliminarvaucom(String id);
}
