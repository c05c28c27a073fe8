/*
 * Spring service for prospectos that forwards each call to ProspectoRepository. Two methods adapt
 * their arguments: cambiarestatiempo reorders them and converts dias to a string, and
 * getproyeccion calls getproyecciones. The remaining calls fall into a few families: counts per
 * user with or without a date, counts per base, income and expense totals returned as strings, and
 * bulk updates that take no arguments. Nothing is validated or transformed here.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.ProspectoEntity;
import com.dorsatia.curso.Repository.ProspectoRepository;
import com.dorsatia.curso.service.ProspectoService;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ProspectoServiceImp implements ProspectoService{
    
    /**
     * Sole collaborator; every method depends on it.
     */
    private final ProspectoRepository prospectorepo;

    /**
     * Spring Data save inserts or updates depending on the entity's id.
     */
    @Override
    public void guardar(ProspectoEntity pros) {
        prospectorepo.save(pros);
    }
    
    @Override
    public List<Map<String, Object>> getProspecto() {
        return prospectorepo.getProspecto();
    }
    
    @Override
    public int existenum(String num) {
        return prospectorepo.existenum(num);
    }
    
    /**
     * cant stays a String and is not parsed here, so its numeric checks, if any, belong to the
     * repository query.
     */
    @Override
    public List<Map<String, Object>> guardarasesorpros(String esta, String cant, String usu,String base) {
        return prospectorepo.guardarasesorpros(esta, cant, usu,base);
    }
    
    @Override
    public List<Map<String, Object>> getProspectoasesor(String usu) {
        return prospectorepo.getProspectoasesor(usu);
    }
    
    
    /**
     * The counters contcliescalnoas, contcliestinoas, contcliesfrionoas and contcliesdianoas all
     * take only the base and return the repository's int unchanged.
     */
    @Override
    public int contcliescalnoas(String base) {
        return prospectorepo.contcliescalnoas(base);
    }

    @Override
    public int contcliestinoas(String base) {
        return prospectorepo.contcliestinoas(base);
    }
    
    @Override
    public int contcliesfrionoas(String base) {
        return prospectorepo.contcliesfrionoas(base);
    }
    
    @Override
    public List<Map<String, Object>> getEstado(String base) {
        return prospectorepo.getEstado(base);
    }
    
    @Override
    public void cambiarestatiempo(String id, String esta, int dias, String idcur) {
        // The repository takes (esta, id, dias, idcur), while this method receives id first, so keep
        // the swap when changing either signature. dias is passed as its decimal string, e.g. 7
        // becomes "7".
        prospectorepo.cambiarestadotiempo(esta, id, String.valueOf(dias), idcur);
    }

    @Override
    public List<Map<String, Object>> getPaquetecurso(String idpaq) {
        return prospectorepo.getPaquetecurso(idpaq);
    }

    @Override
    public void Actualizarpveri(String iddetpros) {
        prospectorepo.Actualizarpveri(iddetpros);
    }

    /**
     * Takes no arguments, so the rows it updates are chosen entirely by the repository call;
     * Actualizarnoasignado below works the same way.
     */
    @Override
    public void Actualizarestadotiempo() {
        prospectorepo.Actualizarestadotiempo();
    }

    @Override
    public void Actualizarnoasignado() {
        prospectorepo.Actualizarnoasignado();
    }

    /**
     * These four per-user counters take only usu; the cantasig* methods further down add a fec
     * filter or drop it.
     */
    @Override
    public int cantclienteasignado(String usu) {
        return prospectorepo.cantclienteasignado(usu);
    }

    @Override
    public int cantclienteverificado(String usu) {
        return prospectorepo.cantclienteverificado(usu);
    }

    @Override
    public int cantclientenoverificado(String usu) {
        return prospectorepo.cantclientenoverificado(usu);
    }

    @Override
    public int cantclientematriculado(String usu) {
        return prospectorepo.cantclientematriculado(usu);
    }
    
    @Override
    public void Actualizarpnoveri(String iddetpros) {
        prospectorepo.Actualizarpnoveri(iddetpros);
    }

    @Override
    public void actualizardesc(String desc, String idpro, String nom) {
        prospectorepo.actualizardesc(desc, idpro, nom);
    }

    @Override
    public List<Map<String, Object>> getClienteAsig(String idus) {
        return prospectorepo.getClienteAsig(idus);
    }
    
    @Override
    public void eliminarprospecto(String idpros) {
        prospectorepo.eliminarprospecto(idpros);
    }
    
    @Override
    public Page<Map<String, String>> getProspectoasesorall(String usu, String condi, String bus, Pageable pageable) {
        return prospectorepo.getProspectoasesorall(usu, condi, bus, pageable);
    }
    
    @Override
    public List<Map<String, String>> getfechaasignada() {
        return prospectorepo.getfechaasignada();
    }
    
    @Override
    public List<Map<String, String>> getprospectofecha(String fecha) {
        return prospectorepo.getprospectofecha(fecha);
    }
    
    @Override
    public List<Map<String, String>> getprospectodetalle(String usu, String fecha, String bus) {
        return prospectorepo.getprospectodetalle(usu, fecha, bus);
    }
    
    @Override
    public void quitarasignacion(String usu, String fecha, String base) {
        prospectorepo.quitarasignacion(usu, fecha, base);
    }

    @Override
    public int contcliesdianoas(String base) {
        return prospectorepo.contcliesdianoas(base);
    }

    @Override
    public List<Map<String, String>> getventa(String idusu) {
        return prospectorepo.getventa(idusu);
    }

    /**
     * The repository method is named getproyecciones (plural); keep this mapping in mind when
     * renaming.
     */
    @Override
    public List<Map<String, String>> getproyeccion(String idusu) {
        return prospectorepo.getproyecciones(idusu);
        
    }
    
    @Override
    public Page<Map<String, Object>> getProspectoalterna(String bus,Pageable pageable) {
        return prospectorepo.getProspectoalterna(bus,pageable);
    }
    
    @Override
    public List<Map<String, String>> getegreso() {
        return prospectorepo.getegreso();
    }
    
    @Override
    public List<Map<String, String>> getingreso() {
        return prospectorepo.getingreso();
    }

    /**
     * Egress and ingress totals come back as String, unconverted.
     */
    @Override
    public String getegresonly() {
        return prospectorepo.getegresonly();
    }

    @Override
    public String getingresonly() {
        return prospectorepo.getingresonly();
    }

    /**
     * Range bounds des and has are passed through as strings, in the order des then has.
     */
    @Override
    public String getegresofec(String des, String has) {
        return prospectorepo.getegresofec(des, has);
    }

    @Override
    public String getingresofec(String des, String has) {
        return prospectorepo.getingresofec(des, has);
    }

    /**
     * Paired with cantasigususinfec: the same count, but this one is limited to the fec date.
     */
    @Override
    public int cantasigusu(String usu, String fec) {
       return  prospectorepo.cantasigusu(usu,fec);
    }
    
    @Override
    public int cantasigverusu(String usu, String fec) {
        return  prospectorepo.cantasigverusu(usu,fec);
    }
    
    @Override
    public int cantasignoverusu(String usu, String fec) {
        return  prospectorepo.cantasignoverusu(usu,fec);
    }

    /**
     * Date-free versions of the three cantasig* counters above, taking only usu.
     */
    @Override
    public int cantasigususinfec(String usu) {
        return  prospectorepo.cantasigususinfec(usu);
 }
    
    @Override
    public int cantasigverususinfec(String usu) {
        return  prospectorepo.cantasigverususinfec(usu);
    }
    
    @Override
    public int cantasignoverususinfec(String usu) {
        return  prospectorepo.cantasignoverususinfec(usu);
    }

    @Override
    public List<Map<String, String>> getproyecciongeneral() {
        return prospectorepo.getproyecciongeneral();
    }

    @Override
    public Map<String, String> getfechas() {
        return prospectorepo.getfechas();
    }

    /**
     * No arguments: what it changes is decided entirely by the repository.
     */
    @Override
    public void cambiarbase() {
        prospectorepo.cambiarbase();
    }

    @Override
    public void guardarbaseasesor(String idase, String nom, String ape, String email, String tele, String fec) {
        prospectorepo.guardarbaseasesor(idase, nom, ape, email, tele, fec);
    }
    
     /**
      * Month and year are passed as ints in the order mes, anio.
      */
     @Override
    public List<Map<String, Object>> getProspectousuariofec(int mes,int anio) {
        return  prospectorepo.getProspectousuariofec(mes, anio);
    }

    @Override
    public List<Map<String, Object>> getProspectodirecta(String desde, String hasta) {
        return prospectorepo.getProspectodirecta(desde, hasta);
    }

    /**
     * Single constructor, used by Spring to inject the repository.
     */
    public ProspectoServiceImp(final ProspectoRepository prospectorepo) {
        this.prospectorepo = prospectorepo;
    }
}
