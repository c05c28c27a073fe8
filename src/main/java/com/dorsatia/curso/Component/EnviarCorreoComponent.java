/*
 * Builds and sends one HTML mail for each row of a list of maps. Each mail goes to the row's "cor"
 * value, greets the row's "nomcli" value, and carries the shared message and link. The logo image
 * is attached inline and referenced as cid:logo. The sender address comes from the
 * spring.mail.username property, and every message goes out one at a time through the injected
 * JavaMailSender. A send failure on any row throws out of the loop, so rows already handled stay
 * sent and later rows are not sent.
 */
package com.dorsatia.curso.Component;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

/**
 * Bulk mail of the sales report: the same subject, message and link to the client (nomcli, cor)
 * of every row of the sales list.
 */
@Component
public class EnviarCorreoComponent {

    private final JavaMailSender mailSender;

    /**
     * Injected after construction, so it is set before any other bean can call EnviarCorreoMas.
     */
    @Value("${spring.mail.username}")
    private String correm;

    public EnviarCorreoComponent(final JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    public void EnviarCorreoMas(List<Map<String, Object>> lista, String msj, String enlace, String sub)
            throws MessagingException, UnsupportedEncodingException {
        // Created once and reused for every message of the call.
        ClassPathResource logo = new ClassPathResource("imagenes/isipp-send.jpeg");
        for (Map<String, Object> fila : lista) {
            Object cor = fila.get("cor");
            // A row with no address or only spaces (for example cor = "  ") is skipped without
            // error.
            if (cor == null || cor.toString().isBlank()) {
                continue;
            }
            // A missing name yields the greeting "Hola, ." rather than failing.
            String nombre = fila.get("nomcli") == null ? "" : fila.get("nomcli").toString();
            // Each value placed in the body is HTML-escaped, so a name like "Ana & Luis" shows as
            // text and a quote in enlace cannot close the href attribute.
            String mailContent = "<!DOCTYPE html><html lang='es'><head><meta charset='UTF-8'></head><body>"
                    + "<img src='cid:logo' alt='Logo EDUNOVA' style='width: 100px; height: auto;'>"
                    + "<p>Hola, " + HtmlUtils.htmlEscape(nombre, "UTF-8") + ".</p>"
                    + "<p>" + HtmlUtils.htmlEscape(msj, "UTF-8") + "</p>"
                    + "<p><a href='" + HtmlUtils.htmlEscape(enlace, "UTF-8") + "' target='_blank'>" + HtmlUtils.htmlEscape(enlace, "UTF-8") + "</a></p>"
                    + "<p>&copy; EDUNOVA. Todos los derechos reservados.</p>"
                    + "</body></html>";
            MimeMessage message = mailSender.createMimeMessage();
            // Multipart mode (true) is required for addInline to work, and UTF-8 keeps accented
            // text intact.
            MimeMessageHelper messageHelper = new MimeMessageHelper(message, true, "UTF-8");
            messageHelper.setFrom(correm, "EDUNOVA - Academia Ejemplar Andina");
            // Trimmed so surrounding spaces in the stored address do not reach the mail server.
            messageHelper.setTo(cor.toString().trim());
            messageHelper.setSubject(sub);
            // The text must be set before addInline, so the inline reference cid:logo resolves in
            // mail readers.
            messageHelper.setText(mailContent, true);
            // If the image is absent from the classpath, the mail is still sent and the img tag
            // simply does not resolve.
            if (logo.exists()) {
                messageHelper.addInline("logo", logo);
            }
            mailSender.send(message);
        }
    }
}
