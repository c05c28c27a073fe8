package com.dorsatia.curso.Config;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Static settings read by the code, filled from application.properties (keys info.*) at start.
 */
@Component
public class Info {

    public static String urlimg;
    public static String rutadni;
    public static String tokenapiconsulta;
    public static String rutaApiSoporte;
    public static String tokenapisunat;
    public static String rutapdf;

    @Value("${info.urlimg}")
    public void setUrlimg(String urlimg) {
        new File(urlimg).mkdirs();
        Info.urlimg = urlimg;
    }

    @Value("${info.rutadni}")
    public void setRutadni(String rutadni) {
        Info.rutadni = rutadni;
    }

    @Value("${info.tokenapiconsulta}")
    public void setTokenapiconsulta(String tokenapiconsulta) {
        Info.tokenapiconsulta = tokenapiconsulta;
    }

    @Value("${info.rutaApiSoporte}")
    public void setRutaApiSoporte(String rutaApiSoporte) {
        Info.rutaApiSoporte = rutaApiSoporte;
    }

    @Value("${info.tokenapisunat}")
    public void setTokenapisunat(String tokenapisunat) {
        Info.tokenapisunat = tokenapisunat;
    }

    @Value("${info.rutapdf}")
    public void setRutapdf(String rutapdf) {
        Info.rutapdf = rutapdf;
    }
}
