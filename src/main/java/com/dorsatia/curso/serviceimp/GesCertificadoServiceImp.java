/*
 * Manages issued certificate records, mostly through thin pass-throughs to
 * GesCertificadoRepository for lookup, paging, save and delete, plus bulk issuing and PDF
 * rendering. generacertificadomasivo walks the courses and packages of one enrollment and issues a
 * record for each qualifying enrollment detail via certificadocursopaqueteacelerado. It then marks
 * the enrollment's emission state. getCertificado joins certificate, enrollment, course, student
 * and template-topic data and passes them to the Validation method chosen by the enrollment's
 * document origin. The shared Validation instance val supplies codes, grades and PDF bytes.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.CursoEntity;
import com.dorsatia.curso.Entity.DetallematriculaEntity;
import com.dorsatia.curso.Entity.EstadoGesCert;
import com.dorsatia.curso.Entity.GesCertificadoEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Entity.PlantillaEntity;
import com.dorsatia.curso.Repository.AlumnoRepository;
import com.dorsatia.curso.Repository.CursoRepository;
import com.dorsatia.curso.Repository.DetallematriculaRepository;
import com.dorsatia.curso.Repository.DetplantillaRepository;
import com.dorsatia.curso.Repository.GesCertificadoRepository;
import com.dorsatia.curso.Repository.MatriculaRepository;
import com.dorsatia.curso.Repository.PlantillaRepository;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.dto.CursoModulo;
import com.dorsatia.curso.service.GesCertificadoService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GesCertificadoServiceImp implements GesCertificadoService {

    private final GesCertificadoRepository gescertificadorepo;
    private final AlumnoRepository alumnorepo;
    private final MatriculaRepository matricularepo;
    private final CursoRepository cursorepo;
    private final PlantillaRepository plantillarepo;
    private final DetallematriculaRepository detallematricularepo;
    private final DetplantillaRepository detplantillarepo;

    /**
     * Created directly rather than injected, and shared by every call to this singleton service.
     */
    Validation val=new Validation();

    @Override
    public void save(GesCertificadoEntity gescertificado) {
        gescertificadorepo.save(gescertificado);
    }

    @Override
    public Map<String, Object> getGescertificadoID(int id) {
        return gescertificadorepo.getGescertificadoID(id);
    }

    /**
     * Returns the repository's integer result unchanged; generacertificadomasivo treats 1 as
     * already issued.
     */
    @Override
    public int existecertificado(int detmat, int idcur) {
        return gescertificadorepo.existecertificado(detmat, idcur);
    }

    /**
     * Looks a certificate up by its QR code string; the Optional is empty when no record has that
     * code.
     */
    @Override
    public Optional<GesCertificadoEntity> existecertificado(String cod) {
        return gescertificadorepo.findByCodqrgescert(cod);
    }

    @Override
    public List<Map<String, Object>> getCertificadomatricula(String idmat) {
        return gescertificadorepo.getCertificadomatricula(idmat);
    }

    @Override
    public Optional<GesCertificadoEntity> getGescertificadoIDCert(int id) {
        return gescertificadorepo.findById(id);
    }

    /**
     * When called through the Spring proxy, this runs on a separate thread inside one transaction.
     * The records saved here and the emission-state update therefore commit together, and a
     * runtime exception such as a failed parse rolls them all back. The map must contain an
     * idmatricula key.
     */
    @Async
    @Transactional
    @Override
    public void generacertificadomasivo(Map<String,Object> matricula,String enlace){
        String idmat=matricula.get("idmatricula").toString();

        // The enrollment's courses are queried once for the emptiness test and again for the loop.
        if(!matricularepo.getCursomatriculado(idmat).isEmpty()){
            List<Map<String,Object>> datacurmat=matricularepo.getCursomatriculado(idmat);
            for(Map<String, Object> curmat:datacurmat){
                int iddetmat=Integer.parseInt(curmat.get("iddetallematricula").toString());
                int idcur=Integer.parseInt(curmat.get("idcurso").toString());    
                // A row is issued only when all four conditions hold: the course has an active
                // template (non-empty map), existecertificado does not return 1 for this detail
                // and course, tipomatdmat is ACELERADO, and regcurdmat is NO, both compared
                // ignoring case. For example, a row with "acelerado" and "no" on a course with an
                // active template and no prior record gets a certificate.
                if((!plantillarepo.getPlantillActivo(idcur).isEmpty())&&(gescertificadorepo.existecertificado(iddetmat, idcur)!=1)
                   &&(curmat.get("tipomatdmat").toString().equalsIgnoreCase("ACELERADO"))&&(curmat.get("regcurdmat").toString().equalsIgnoreCase("NO"))){
                    Map<String, Object> dataplantilla=plantillarepo.getPlantillActivo(idcur);
                    certificadocursopaqueteacelerado(iddetmat,String.valueOf(idcur),enlace,dataplantilla.get("idplantilla").toString());

                }
                
            }
        }
        // Package rows use the same four conditions and produce the same kind of record as course
        // rows.
        if(!matricularepo.getPaquetematriculado(idmat).isEmpty()){
            List<Map<String,Object>> datapaqmat=matricularepo.getPaquetematriculado(idmat);
            for(Map<String, Object> paqmat:datapaqmat){
                int iddetmat=Integer.parseInt(paqmat.get("iddetallematricula").toString());
                int idcur=Integer.parseInt(paqmat.get("idcurso").toString());
                if(!(plantillarepo.getPlantillActivo(idcur).isEmpty())&&(gescertificadorepo.existecertificado(iddetmat, idcur)!=1)
                   &&(paqmat.get("tipomatdmat").toString().equalsIgnoreCase("ACELERADO"))&&(paqmat.get("regcurdmat").toString().equalsIgnoreCase("NO"))){
                    Map<String, Object> dataplantilla=plantillarepo.getPlantillActivo(idcur);
                    certificadocursopaqueteacelerado(iddetmat,String.valueOf(idcur),enlace,dataplantilla.get("idplantilla").toString());
                }

            }
        }
        //Actualizar estado de generación de certificado en la tabla matricula
        matricularepo.actualzarestadoemision(Integer.parseInt(idmat));
    }

    /**
     * Builds and saves one certificate record. The template's hour type and its start, end and
     * emission dates are copied, the code and grade come from val, and the realization date and
     * time are the current ones. Both the template and the enrollment detail must exist, since
     * Optional.get throws NoSuchElementException otherwise. Called from generacertificadomasivo,
     * it joins that method's transaction.
     */
    public void certificadocursopaqueteacelerado(int iddet,String idcur,String enlace,String idplan){
        PlantillaEntity plantillaen=plantillarepo.findById(Integer.valueOf(idplan)).get();
        GesCertificadoEntity gescertificadoen=new GesCertificadoEntity();
        gescertificadoen.setPlantilla(plantillaen);
        gescertificadoen.setTipohoragescert(plantillaen.getTipohoraplan());
        gescertificadoen.setCodqrgescert(val.getCodigoCert());
        gescertificadoen.setEstagescert(EstadoGesCert.Válido);
        gescertificadoen.setUrlgescert(enlace);
        gescertificadoen.setExistegescert("SI");

        gescertificadoen.setIdcurgescert(Integer.parseInt(idcur));
        // Each record counts as a single issue.
        gescertificadoen.setCantgescert(1);
        gescertificadoen.setFecrealgescert(LocalDate.now());
        gescertificadoen.setHorarealgescert(LocalTime.now());
        gescertificadoen.setNotagescert(BigDecimal.valueOf(val.getnotaleatorio()));
        gescertificadoen.setFecinigescert(plantillaen.getFeciniplan());
        gescertificadoen.setFecfingescert(plantillaen.getFecfinplan());
        gescertificadoen.setFecemigescert(plantillaen.getFecemiplan());
        gescertificadoen.setDetallematricula(detallematricularepo.findById(iddet).get());
        //save
        gescertificadorepo.save(gescertificadoen);
    }

    @Override
    public int existecertificadoremitir(int detmat, int idcur) {
        return gescertificadorepo.existecertificadoremitir(detmat, idcur);
    }

    @Override
    public Page<Map<String, Object>> getCertificadoCurso(String idcurso,String bus,Pageable pageable){
        return gescertificadorepo.getCertificadoCurso(idcurso, bus, pageable);
    }

        /**
         * Renders the PDF for certificate idges of enrollment idmat. Every lookup must succeed: a
         * missing entity throws NoSuchElementException, an empty getMatriculaCertificado list
         * throws on get(0), and a null value under any key read below throws on toString. Returns
         * null when origendocumentomat is not 1, 2 or 3.
         */
        @Override
    public byte[] getCertificado(String idmat,int idges,String impresion) {    
        byte[] certificado=null;  
        MatriculaEntity matricula=matricularepo.findById(Integer.valueOf(idmat)).get();
        GesCertificadoEntity gesCertificado=gescertificadorepo.findById(idges).get();
        DetallematriculaEntity detallematricula=gesCertificado.getDetallematricula();
        Map<String,Object> datagescertificado=gescertificadorepo.getGescertificadoID(idges);
        // Only the first row of the enrollment query is used.
        Map<String,Object> datamatricula=matricularepo.getMatriculaCertificado(idmat).get(0);
        CursoEntity curso=cursorepo.findById(Integer.valueOf(datagescertificado.get("fkidcurso").toString())).get();
        Map<String,Object> dataalumno=alumnorepo.getAlumno(datamatricula.get("fkidalumno").toString());
        List<Map<String,Object>> datatemario=detplantillarepo.getDetplantillaAllID(Integer.parseInt(datagescertificado.get("idplantilla").toString()));

        //Obtener valores para el certificado
        String codigo=datagescertificado.get("codqrgescert").toString();
        String url=datagescertificado.get("urlgescert").toString();
        // The full name is the first name, a space, then the surname, as stored.
        String alumno=dataalumno.get("nomper").toString()+" "+dataalumno.get("apeper").toString();
        String nomcur=curso.getNomcur();
        String desde=datagescertificado.get("finigescert").toString();
        String hasta=datagescertificado.get("ffingescert").toString();
        String semana=datagescertificado.get("duraplan").toString();
        String hora=datagescertificado.get("horaplan").toString();
        String fecha=datagescertificado.get("femigescert").toString();
        String nota=datagescertificado.get("notagescert").toString();
        String tipohora=datagescertificado.get("tipohoragescert").toString();
        String tipodoc=detallematricula.getTipodocdetmat();
        String origendocumentomat=datamatricula.get("origendocumentomat").toString();

        //Obtener temario
        List<CursoModulo> data=new ArrayList<>();
        // Each template detail row becomes one CursoModulo holding its module label, its name, and
        // the topic HTML turned into a list by val.parseHtmlLista, kept in repository order.
        for(Map<String,Object> dat:datatemario){
            data.add(new CursoModulo(dat.get("moddetplan").toString(),dat.get("nomdetplan").toString(),val.parseHtmlLista(dat.get("temadetplan").toString())));
        }
        // Origins 1 and 3 both call generarCertificadoISIPP, while 2 calls
        // generarCertificadoCapacita, so origin "3" yields the same output as "1" for the same
        // data. The checks test distinct values, so at most one renderer runs.
        if(origendocumentomat.equalsIgnoreCase("1")){
            certificado=val.generarCertificadoISIPP(matricula.getFecmat(), url, codigo, data, impresion, alumno, nomcur, desde, hasta, semana, hora, fecha,nota,tipohora,tipodoc);

        }
        if(origendocumentomat.equalsIgnoreCase("3")){
            certificado=val.generarCertificadoISIPP(matricula.getFecmat(),url, codigo, data, impresion, alumno, nomcur, desde, hasta, semana, hora, fecha,nota,tipohora,tipodoc);
        }
        if(origendocumentomat.equalsIgnoreCase("2")){
            certificado=val.generarCertificadoCapacita(matricula.getFecmat(),url, codigo, data, impresion, alumno, nomcur, desde, hasta, semana, hora, fecha,nota,tipohora,tipodoc);
        }
        return certificado;
    }

    @Override
    public void eliminar(GesCertificadoEntity gescertificado) {
        gescertificadorepo.delete(gescertificado);
    }

    //Inyectar dependencias
    public GesCertificadoServiceImp(final GesCertificadoRepository gescertificadorepo, final AlumnoRepository alumnorepo,
            final MatriculaRepository matricularepo, final CursoRepository cursorepo, final PlantillaRepository plantillarepo,
            final DetallematriculaRepository detallematricularepo, final DetplantillaRepository detplantillarepo){
        // All seven repositories arrive through this constructor, which Spring uses for injection.
        this.gescertificadorepo = gescertificadorepo;
        this.alumnorepo = alumnorepo;
        this.matricularepo = matricularepo;
        this.cursorepo = cursorepo;
        this.plantillarepo = plantillarepo;
        this.detallematricularepo = detallematricularepo;
        this.detplantillarepo = detplantillarepo;
    }
    
}
