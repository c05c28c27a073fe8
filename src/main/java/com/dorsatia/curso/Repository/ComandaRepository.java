/*
 * Manages the order lines of a session. It checks whether a course or package is already in the
 * session, lists the lines, saves through p_procesoprematricula, deletes by id and totals the
 * session. Each line refers to either a course through cur or a package through paq.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.ComandaEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface ComandaRepository extends JpaRepository<ComandaEntity, Integer> {
        /**
         * Returns 1 when the session already has a line for course cp and 0 otherwise;
         * existePaquete does the same for packages through paq.
         */
        @Query(value = "select exists(select * from comandas where cur=:cp and fkidsession=:ses)", nativeQuery = true)
        int existeCurso(String cp, String ses);

        @Query(value = "select exists(select * from comandas where paq=:cp and fkidsession=:ses)", nativeQuery = true)
        int existePaquete(String cp, String ses);

        /**
         * Left joins both cursos and paquetes because a line holds one or the other. When cur is
         * null, the display name becomes nompaq followed by the result of f_cursopaquete(paq) in
         * parentheses; otherwise it is nomcur.
         */
        @Query(value = "select tipodoc,tipomat,idcomanda,regcur,fkidsession,tipocurpaq,if(cur is null,concat(nompaq,' (',f_cursopaquete(paq),')'),nomcur) curpaq,montocom from comandas left join cursos on comandas.cur=cursos.idcurso left join paquetes on comandas.paq=paquetes.idpaquete where fkidsession=:ses", nativeQuery = true)
        List<Map<String, Object>> listar(String ses);

        /**
         * Returns the procedure's single result row as a map; plantilla is the only int argument.
         */
        @Transactional
        @Query(value = "call p_procesoprematricula(:tipo,:session,:cursopaquete,:regalo,:tipomatricula,:plantilla,:tipod)",nativeQuery = true)
        Map<String, Object> guardar(String  tipo, String session, String cursopaquete, String regalo, String tipomatricula, int plantilla, String tipod);

        /**
         * Returns the number of rows deleted, which is 0 when no line has this id.
         */
        @Transactional
        @Modifying
        @Query(value = "delete from comandas where idcomanda=:id", nativeQuery = true)
        int eliminar(int id);

        /**
         * Sums montocom from the v_comanda view rather than the comandas table and returns it as a
         * String; an SQL sum over no rows is null.
         */
        @Query(value = "select sum(montocom) from v_comanda where fkidsession=:idses", nativeQuery = true)
        String getmontoprem(@Param("idses")String idses);

}
