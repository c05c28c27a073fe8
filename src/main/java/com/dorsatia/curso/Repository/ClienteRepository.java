/*
 * Runs native SQL over clientes and fills in each client's document, display name, phone and email
 * from whichever linked personas or empresas row exists. Rows come back as column-keyed maps.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ClienteEntity;
import java.util.List;
import java.util.Map;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteRepository extends JpaRepository<ClienteEntity, Integer> {
    /**
     * Shared select prefix. The left joins keep clients linked only to a person or only to a
     * company. ifnull takes the person value first, so a client with both links shows the person's
     * data.
     */
    String CLIENTE = "select c.idcliente,c.tipocli,ifnull(p.dniper,e.rucemp) doccli,ifnull(concat(p.nomper,' ',p.apeper),e.razonemp) nomcli,ifnull(p.celper,e.celemp) celcli,ifnull(p.correoper,e.correoemp) correocli from clientes c left join personas p on c.fkidpersona=p.idpersona left join empresas e on c.fkidempresa=e.idempresa ";

    /**
     * Within one client type, matches :bus as a substring of the document, or case-insensitively
     * of the name, and caps the result at 20 rows.
     */
    @Query(value = CLIENTE + "where c.tipocli=:tipo and (ifnull(p.dniper,e.rucemp) like concat('%',:bus,'%') or upper(ifnull(concat(p.nomper,' ',p.apeper),e.razonemp)) like concat('%',upper(:bus),'%')) limit 20", nativeQuery = true)
    List<Map<String, Object>> getclientebuscar(String tipo, String bus);

    @Query(value = CLIENTE + "where c.idcliente=:idcliente", nativeQuery = true)
    Map<String, Object> getclienteID(int idcliente);

    @Query(value = "call pv_clientedepprovdis(:fecini,:fecfin,:ev)", nativeQuery = true)
    List<Map<String, Object>> getClienteDepProvDis(String fecini, String fecfin, String ev);
}
