/*
 * Runs SQL text sent by an administrator through JdbcTemplate and returns the outcome as a map. A
 * tipo of LISTA runs it as a query and returns the rows as column-to-value maps, while OPERACION
 * runs it as an update and returns the number of affected rows. Errors are reported under the keys
 * error and deterror rather than thrown.
 */
package com.dorsatia.curso.Controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequiredArgsConstructor
public class QueryController {

    private final JdbcTemplate jdbcTemplate;

    @PreAuthorize("hasRole('Administrador')")
    @GetMapping("/consulta")
    public String consulta(){
        return "consulta";
    }

    @PreAuthorize("hasRole('Administrador')")
    @PostMapping("/consulta/data")
    @ResponseBody
    public Map<String,Object> consulta(@RequestParam String tipo, @RequestParam String sql){
        Map data=new HashMap();
        try {
            // The two tipo checks are independent; any other value returns an empty map with no
            // error key.
            if(tipo.equalsIgnoreCase("LISTA")){
                List<Map<String, Object>> resultados = jdbcTemplate.queryForList(sql);
                data.put("error","no");
                data.put("data",resultados);
            }
            if(tipo.equalsIgnoreCase("OPERACION")){
                data.put("data",jdbcTemplate.update(sql));
                data.put("error","no");
            }
        }catch (DataAccessException e){
            data.put("error","si");
            data.put("deterror","Error al ejecutar la consulta en la base de datos."+e.getMessage());
        }catch (Exception e){
            data.put("error","si");
            data.put("deterror","Error interno del servidor."+e.getMessage());
        }
        return data;
    }
}
