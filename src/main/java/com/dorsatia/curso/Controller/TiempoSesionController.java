/*
 * Reports how long the current HTTP session has left before its inactivity timeout, as whole
 * minutes and seconds together with the authenticated user's name.
 */
package com.dorsatia.curso.Controller;

import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TiempoSesionController {

    @GetMapping("/tiempo")
    @ResponseBody
    public ResponseEntity<Map<String, Object>> obtenerTiempoSesion(HttpSession session) {
        
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        String username = auth.getName();
        
        // Remaining time is the timeout minus whole seconds since last access, e.g. an 1800 s
        // timeout and 125 s idle leave 1675 s, returned as 27 minutes 55 seconds.
        int maxInactivos = session.getMaxInactiveInterval(); 
        long lastAccessed = session.getLastAccessedTime(); 
        long ahora = System.currentTimeMillis();

        long inactivoSegundos = (ahora - lastAccessed) / 1000;
        long restante = maxInactivos - inactivoSegundos;

        // Zero or less remaining gives 401 with no body; a negative interval, meaning no timeout,
        // also always lands here.
        if (restante <= 0) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        long minutos = restante / 60;
        long segundos = restante % 60;

        Map<String, Object> respuesta = new HashMap<>();
        respuesta.put("minutos", minutos);
        respuesta.put("segundos", segundos);
        respuesta.put("usuario", username);
        
        return ResponseEntity.ok(respuesta);
    }
}
