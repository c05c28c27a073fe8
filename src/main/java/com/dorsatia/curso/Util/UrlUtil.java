package com.dorsatia.curso.Util;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

public class UrlUtil {
    /** The address the request came to, context path included (http://host:port/gestioncurso). */
    public static String getApplicationUrl(HttpServletRequest request) {
        return ServletUriComponentsBuilder.fromContextPath(request).build().toUriString();
    }
}
