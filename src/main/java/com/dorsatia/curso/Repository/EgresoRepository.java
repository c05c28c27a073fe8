/*
 * Stores and queries egresos rows, each tied to a category, a user and a transaction. Rows are
 * soft-deleted by flipping estaegre between 'ACTIVO' and 'INACTIVO': the paged search shows only
 * active rows and getegresonulo only inactive ones, while eliminar removes a row outright. The
 * numopeegre checks let callers reject a repeated operation number before guardar or editar.
 */
package com.dorsatia.curso.Repository;

import com.dorsatia.curso.Entity.EgresoEntity;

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
public interface EgresoRepository extends JpaRepository<EgresoEntity,Integer> {


    /**
     * Results come from the stored procedure pv_egreso. getegresomonto issues the identical call,
     * so both return the same rows for the same arguments.
     */
    @Query(value = "call pv_egreso(:idcat,:fecd,:fech,:ev)", nativeQuery = true)
    List<Map<String,Object>> getegreso(@Param("idcat") String idcat,@Param("fecd") String fecd,@Param("fech") String fech,@Param("ev") String ev);

    @Query(value = "call pv_egreso(:idcat,:fecd,:fech,:ev)", nativeQuery = true)
    List<Map<String,Object>> getegresomonto(@Param("idcat") String idcat,@Param("fecd") String fecd,@Param("fech") String fech,@Param("ev") String ev);

    @Query(value = "select * from egresos,categorias,v_usuario where egresos.fkidcategoria=categorias.idcategoria and egresos.fkidusuario=v_usuario.idusu and estaegre='INACTIVO' order by fecegre desc",nativeQuery = true)
    List<Map<String,String>> getegresonulo();

    @Transactional
    @Modifying
    @Query(value = "update egresos set descegre=:desc,montegre=:mont,fkidcategoria=:cat,fecegre=:fec,numopeegre=:num where idegreso=:idegre",nativeQuery = true)
    void editar(@Param("desc") String desc,@Param("mont") String mont,@Param("cat") String cat,@Param("idegre") String idegre,@Param("fec") String fec,@Param("num") String num);

    /**
     * Same as editar, but also overwrites nomvauegre.
     */
    @Transactional
    @Modifying
    @Query(value = "update egresos set descegre=:desc,montegre=:mont,fkidcategoria=:cat,fecegre=:fec,numopeegre=:num,nomvauegre=:nomv where idegreso=:idegre",nativeQuery = true)
    void editarall(@Param("desc") String desc,@Param("mont") String mont,@Param("cat") String cat,@Param("idegre") String idegre,@Param("fec") String fec,@Param("num") String num,@Param("nomv") String nomv);

    /**
     * The status is always inserted as 'ACTIVO', and no fkidtransaccion is set here.
     */
    @Transactional
    @Modifying
    @Query(value = "insert into egresos(descegre,montegre,fkidcategoria,fkidusuario,fecegre,estaegre,numopeegre,nomvauegre)values(:desc,:mont,:cat,:usu,:fec,'ACTIVO',:num,:nomv)",nativeQuery = true)
    void guardar(@Param("desc") String desc,@Param("mont") String mont,@Param("cat") String cat,@Param("usu") String usu,@Param("fec") String fec,@Param("num") String num,@Param("nomv") String nomv);

    @Transactional
    @Modifying
    @Query(value = "delete from egresos where idegreso=:idegre",nativeQuery = true)
    void eliminar(@Param("idegre") String idegre);

    /**
     * Soft delete: the row stays but leaves the active listing, and cambiarACT reverses it.
     */
    @Transactional
    @Modifying
    @Query(value = "update egresos set estaegre='INACTIVO' where idegreso=:idegre",nativeQuery = true)
    void cambiar(@Param("idegre") String idegre);

    @Transactional
    @Modifying
    @Query(value = "update egresos set estaegre='ACTIVO' where idegreso=:idegre",nativeQuery = true)
    void cambiarACT(String idegre);

    @Query(value = "select * from categorias",nativeQuery = true)
    List<Map<String,String>> getcategoria();

    /**
     * For a new row, returns 1 if any egreso already uses the operation number.
     */
    @Query(value = "select exists(select * from egresos where numopeegre=:num)",nativeQuery = true)
    int existenum(String num);

    /**
     * For an edit, ignores the row being edited, so saving egreso 7 with its own number returns 0.
     */
    @Query(value = "select exists(select * from egresos where numopeegre=:num and idegreso<>:id)",nativeQuery = true)
    int existenumid(String num, String id);


    /**
     * The inner joins to transacciones and cuentabans mean that an egreso without a matching
     * transaction and account returns no row. fectrabajo reads as '<fecdtrans> hasta <fechtrans>'.
     */
    @Query(value = "select e.idegreso,e.fkidcategoria,e.descegre,e.numopeegre,e.nomvauegre,e.fecegre, t.fkidcuentaban, t.idtransaccion, e.montegre, t.fecdtrans, t.fechtrans, c.idcuentaban, c.fkidusuario, c.nmrocuen, c.nomcban, c.estadocban,concat(t.fecdtrans,' hasta ',t.fechtrans) fectrabajo  from egresos e,transacciones t,cuentabans c where e.fkidtransaccion=t.idtransaccion and t.fkidcuentaban=c.idcuentaban and idegreso=:id", nativeQuery = true)
    Map<String,Object> getegresousu(@Param("id") String id);



    /**
     * bus is upper-cased and wrapped in '%', so 'luz' matches 'Pago LUZ' in the description or in
     * the category name, while numopeegre is compared without upper. An empty bus gives '%%',
     * which matches active rows with a non-null field. The countQuery repeats the filter so page
     * totals agree with the rows, so edit both together.
     */
    @Query(value = "select fecegre,date_format(fecegre,'%d-%m-%Y') fecformat, fkidcategoria,concat(f_infouser(fkidtransaccion),'  ',descegre) descegres, idegreso, montegre, fkidusuario, numopeegre, nomvauegre, descegre, estaegre, idcategoria, nomcate, idusu, dniusu, nomusu\n" +
            " from egresos,categorias,v_usuario where egresos.fkidcategoria=categorias.idcategoria and egresos.fkidusuario=v_usuario.idusu and estaegre='ACTIVO'" +
            " and (upper(concat(f_infouser(fkidtransaccion),'  ',descegre)) like concat('%',upper(:bus),'%')" +
            " or upper(nomcate) like concat('%',upper(:bus),'%')" +
            " or numopeegre like concat('%',:bus,'%')) order by fecegre desc"
            ,countQuery = "select count(*) from egresos,categorias,v_usuario where egresos.fkidcategoria=categorias.idcategoria and egresos.fkidusuario=v_usuario.idusu and estaegre='ACTIVO' and (upper(concat(f_infouser(fkidtransaccion),'  ',descegre)) like concat('%',upper(:bus),'%') or upper(nomcate) like concat('%',upper(:bus),'%') or numopeegre like concat('%',:bus,'%')) order by fecegre desc",nativeQuery = true)
    Page<Map<String,String>> getEgresoAll( @Param("bus")  String bus, Pageable pageable);


}
