/*
 * Declares the prospect operations: saving prospects and advisor assignments, searching them,
 * changing their state, counting them per user or base, and reporting income, expense and
 * projections. Rows come back as Map<String, Object> or Map<String, String> depending on the
 * method, so callers cast or parse values to match. Two searches take a Pageable and return a
 * Page, leaving page size and sort to the caller, while three void methods take no arguments at
 * all.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.ProspectoEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Most identifiers are passed as Strings, while cambiarestatiempo and getProspectousuariofec take
 * ints (days; month and year); convert before calling.
 */
public interface ProspectoService {

    void guardarbaseasesor(String idase, String nom, String ape, String email, String tele, String fec);
    void guardar(ProspectoEntity prospecto);
    List<Map<String, Object>> getProspecto();
    Page<Map<String, Object>>  getProspectoalterna(String bus, Pageable pageable);
    void      actualizardesc(String desc,String idpro,String nom);
    int existenum(String tele);
    /**
     * Although named as a save, it returns rows; the count cant is passed as a String like the
     * other three arguments.
     */
    List<Map<String, Object>> guardarasesorpros(String esta, String cant,String usu, String base);
    List<Map<String, Object>> getProspectoasesor(String idases);
    Page<Map<String, String>> getProspectoasesorall(String usu,String condi,String bus, Pageable pageable);
    /**
     * These four counts share one signature, a base id String returning int, so only the method
     * name selects which count is taken.
     */
    int contcliescalnoas(String idbas);
    int contcliestinoas(String idbas);
    int contcliesfrionoas(String idbas);
    int contcliesdianoas(String idbas);
    List<Map<String, Object>> getEstado(String base);
    void cambiarestatiempo(String idpros,String est,int dias, String idcur);
    List<Map<String, Object>> getPaquetecurso(String idpaq);
    void Actualizarpveri(String iddetpros);
    void Actualizarpnoveri(String iddetpros);
    void Actualizarestadotiempo();
    void Actualizarnoasignado();
    int cantclienteasignado(String idus);
    int cantclienteverificado(String idus);
    int cantclientenoverificado(String idus);
    int cantclientematriculado(String idus);
    List<Map<String, Object>> getClienteAsig(String idus);
    void eliminarprospecto(String idpros);
    List<Map<String, String>> getfechaasignada();
    List<Map<String, String>> getprospectofecha(String fec);
    List<Map<String, String>> getprospectodetalle(String usu,String fecha,String bus);
    void quitarasignacion(String usu,String fecha,String base);
    List<Map<String, String>> getventa(String idusu);
    List<Map<String, String>> getproyeccion(String idusu);
    List<Map<String, String>> getegreso();
    List<Map<String, String>> getingreso();
    /**
     * The four totals below return a String, not a number, so callers parse it.
     */
    String getegresonly();
    String getingresonly();
    String getegresofec(String feci,String fecf);
    String getingresofec(String feci,String fecf);
    /**
     * Each user count comes in two forms: with a fec String, and a sinfec variant taking only the
     * user id.
     */
    int cantasigusu(String idusu, String fec);
    int cantasigverusu(String idusu, String fec);
    int cantasignoverusu(String idusu, String fec);
    int cantasigususinfec(String idusu);
    int cantasigverususinfec(String idusu);
    int cantasignoverususinfec(String idusu);
    List<Map<String, String>> getproyecciongeneral();
    Map<String, String> getfechas();
    void cambiarbase();
    List<Map<String, Object>> getProspectousuariofec(int mes,int anio);
    List<Map<String, Object>> getProspectodirecta(String desde,String hasta);

}
