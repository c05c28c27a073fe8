/*
 * Serves a client's enrolment history: a page view plus a JSON endpoint that flattens each
 * enrolment into a map of formatted date, number, amounts, states, client, student and the
 * combined list of packages and courses. Neither endpoint has a @PreAuthorize annotation.
 */
package com.dorsatia.curso.Controller;

import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.ClienteService;
import com.dorsatia.curso.service.MatriculaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class HistorialMatriculaController {
    private final MatriculaService matriculainterface;
    private final ClienteService clienteInterface;
    Validation val= new Validation();

    @GetMapping("cliente/{idcliente}/matricula")
    public String historialmatricula(@PathVariable String idcliente, Model model){
        model.addAttribute("activePage", "cliente");
        return "historialmatricula";
    }

    @GetMapping("cliente/{idcliente}/listamatricula")
    @ResponseBody
    public List<Map<String, Object>> getHistorialMatricula(@PathVariable int idcliente){
        // Each enrolment becomes one map in the same order the service returns them.
        List<MatriculaEntity> listamatriculas = matriculainterface.getHistorialMatricula(idcliente);
        List<Map<String, Object>> datamat = new ArrayList<>();
        for(MatriculaEntity matricula: listamatriculas){
            Map<String, Object> matespecifico = new HashMap<>();
            String mat = Integer.toString(matricula.getIdmatricula());
            List<Map<String, Object>> lista = new ArrayList<>();
            // Each lookup runs twice, once to test for emptiness and once to add; packages are
            // placed before courses in "cursos".
            if(!matriculainterface.getPaquetematriculado(mat).isEmpty()){
                lista.addAll(matriculainterface.getPaquetematriculado(mat));
            }
            if(!matriculainterface.getCursomatriculado(mat).isEmpty()){
                lista.addAll(matriculainterface.getCursomatriculado(mat));
            }

            // The date goes through formatoDMA and is joined to the hour with a single space.
            matespecifico.put("fecha", val.formatoDMA(matricula.getFecmat())+" "+matricula.getHoramat());
            matespecifico.put("numero", matricula.getNummat());
            matespecifico.put("monto", matricula.getMontomat());
            matespecifico.put("descuento", matricula.getDescumat());
            matespecifico.put("descripcion", matricula.getDescmat());
            matespecifico.put("estado", matricula.getEstamat());
            matespecifico.put("tipocertificado", matricula.getEstatipocert());
            matespecifico.put("emitecomprobante", matricula.getEmicompr());
            // The client is loaded by id once per enrolment, so a history of n enrolments makes n
            // client lookups.
            matespecifico.put("cliente", clienteInterface.getclienteID(matricula.getCliente().getIdcliente()));
            matespecifico.put("alumno", matricula.getAlumno());
            matespecifico.put("cursos",lista);
            datamat.add(matespecifico);
        }
        return datamat;
    }
}
