/*
 * Reads sales receipts from the v_venta view for a paged search and a detail lookup, calls
 * pv_reportecomprobante for a dated report, and annuls a receipt by changing its status.
 * getComprobante is overloaded: the two-argument form is the paged search and the four-argument
 * form is the report.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ComprobanteEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface ComprobanteRepository extends JpaRepository<ComprobanteEntity, Integer> {
        /**
         * bus matches company name or client name case-insensitively, and RUC or document exactly
         * as typed. Results come newest idmatricula first, moneda is the constant 'PEN' on every
         * row, and the count query repeats the filter without the ordering.
         */
        @Query(value = "select idmatricula,idcompania, ruccompa, razoncompa,idcomprobante,numero,fecmat,horamat,nomtipcom,serie,num,documento,nombre,'PEN' moneda,mcigv_ven,desccomp,estacomp,nomusu  from v_venta where upper(razoncompa) like concat('%',upper(:bus),'%') or ruccompa like concat('%',:bus,'%') or upper(nombre) like concat('%',upper(:bus),'%') or  documento like concat('%',:bus,'%') order by idmatricula desc", countQuery = "select count(*) from v_venta where upper(razoncompa) like concat('%',upper(:bus),'%') or ruccompa like concat('%',:bus,'%') or upper(nombre) like concat('%',upper(:bus),'%') or  documento like concat('%',:bus,'%')", nativeQuery = true)
        Page<Map<String, Object>> getComprobante(String bus, Pageable pageable);

        /**
         * Forwards the date range, company id and ev to the procedure as strings, returning one
         * map per row.
         */
        @Query(value = "call pv_reportecomprobante(:feci,:fecf,:idcompa,:ev)", nativeQuery = true)
        List<Map<String, Object>> getComprobante(@Param("feci") String feci,
                        @Param("fecf") String fecf,
                        @Param("idcompa") String idcompa,
                        @Param("ev") String ev);

        /**
         * Returns the RUC, receipt type code, series and number for idcom as a list of column
         * maps.
         */
        @Query(value = "select ruccompa,codtipcom,serie,num from v_venta where idcomprobante=:idcom", nativeQuery = true)
        List<Map<String, Object>> getInfoComprobante(String idcom);

        /**
         * Sets estacomp to 'ANULADO' instead of deleting the row, so the receipt and its id remain
         * in the table.
         */
        @Modifying
        @Transactional
        @Query(value = "update comprobantes set estacomp='ANULADO' where idcomprobante=:id", nativeQuery = true)
        void anularcomprobante(@Param("id") String id);
}
