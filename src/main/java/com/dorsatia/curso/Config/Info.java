/*
 * Spring calls each @Value setter once at startup with its info.* property, and each setter copies
 * the value into a public static field. Code that is not a Spring bean can then read these
 * settings. The static fields stay null until this bean has been created, so reading them earlier
 * gives null. The urlimg setter also prepares its folder on disk before publishing the path.
 */
package com.dorsatia.curso.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * Static settings read by the code, filled from application.properties (keys info.*) at start.
 */
@Component
public class Info {

    /**
     * Public and mutable, so any assignment elsewhere changes the value for the whole program.
     */
    public static String urlimg;
    public static String rutadni;
    public static String tokenapiconsulta;
    public static String rutaApiSoporte;
    public static String tokenapisunat;
    public static String rutapdf;
    public static String urlsistema;

    /** The upload folder, created when missing, with the default user picture in it. */
    @Value("${info.urlimg}")
    public void setUrlimg(String urlimg) throws IOException {
        // The result of mkdirs is ignored; if the folder cannot be made, the copy below fails with
        // an IOException that stops startup.
        new File(urlimg).mkdirs();
        Path foto = Path.of(urlimg, "userdefecto.png");
        // An existing picture is kept; without this check, Files.copy with no options would throw
        // because the target exists.
        if (!Files.exists(foto)) {
            try (InputStream in = new ClassPathResource("static/img/userdefecto.png").getInputStream()) {
                Files.copy(in, foto);
            }
        }
        // Published only after the folder and the default picture are in place.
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

    /** The base of the links that mails carry back to this program. */
    @Value("${info.urlsistema}")
    public void setUrlsistema(String urlsistema) {
        Info.urlsistema = urlsistema;
    }
}
