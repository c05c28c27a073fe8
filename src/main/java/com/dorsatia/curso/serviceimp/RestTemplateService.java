package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.service.ComprobanteService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Talks to the electronic-receipt server: sends a receipt and fetches its PDF.
 */
@Service
public class RestTemplateService {

    private final RestTemplate restTemplate;
    private final ComprobanteService comprobanteService;
    private final String rutaenvio;

    public RestTemplateService(RestTemplate restTemplate, ComprobanteService comprobanteService,
            @Value("${info.rutaenviocomprobante}") String rutaenvio) {
        this.restTemplate = restTemplate;
        this.comprobanteService = comprobanteService;
        this.rutaenvio = rutaenvio;
    }

    /** Posts the receipt as JSON and returns the server's answer. */
    public String enviarcomprobante(String requestbody) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(Info.tokenapisunat);
        headers.setContentType(MediaType.APPLICATION_JSON);
        return restTemplate.postForObject(rutaenvio, new HttpEntity<>(requestbody, headers), String.class);
    }

    /** The receipt's PDF, null when the server can't give it. */
    public byte[] getPdfcomprobantebyte(String requestbody) {
        return comprobanteService.getPdfbytes(requestbody);
    }
}
