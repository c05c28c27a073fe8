/*
 * Builds and sends HTML emails through the injected JavaMailSender: an access-terms link with an
 * optional PDF receipt, an expiry notice, a single certificate, and a batch of certificates in one
 * message. Each method runs asynchronously and escapes the recipient name into a fixed HTML
 * template. It then embeds the classpath logo under the content ID the template references, copies
 * the configured sender account in CC, and reports the outcome through a CompletableFuture. The
 * methods share no mutable state. The sender address comes from the spring.mail.username property
 * and serves both as From and as CC.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.dto.CertificadoMasivo;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mail.MailException;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class EmailService {


	/**
	 * Shared, constructor-injected sender. Every method creates its own MimeMessage from it, so
	 * concurrent async calls never share message state.
	 */
	private final JavaMailSender mailSender;

    /**
     * Account name from spring.mail.username. It is the From address, paired with a per-method
     * display name, and also the CC, so the sending mailbox keeps a copy of each message.
     */
    @Value("${spring.mail.username}")
    private String correm;
	
	@Async
	public CompletableFuture<Boolean> Enviarcredenciales(String nombre,String enlace,String cor,byte[] pdfContent,String condi ) {
		try {
            // Resolved from the classpath on each call. If the image is absent, the exists() check
            // below skips it; the cid:logo image in the HTML then stays unresolved, but the mail
            // is still sent.
            ClassPathResource logo=new ClassPathResource("imagenes/isipp-send.jpeg");

			String subject = "EDUNOVA | Acceso a tu Aula Virtual - Acepta los Términos y Condiciones";
            String senderName = "EDUNOVA-Academia Ejemplar Andina";
         // Contenido del correo en HTML
        String mailContent = "<!DOCTYPE html><html lang='es'><head><meta charset='UTF-8'><style>"
                + "body {font-family: Arial, sans-serif; background-color: #f4f4f4; color: #333; margin: 0; padding: 20px;} "
                + ".container {max-width: 600px; margin: auto; background: white; padding: 20px; border-radius: 5px; box-shadow: 0 0 10px rgba(0,0,0,0.1);} "
                + "h1 {color: #4CAF50;} "
                + ".footer {margin-top: 20px; font-size: 12px; color: #888;}"
                + "</style></head><body><div class='container'>"
                + "<img src='cid:logo' alt='Logo de la Empresa' style='width: 100px; height: auto;'>"
                + "<br>"
                + "<h1>Aceptación de Términos y Condiciones</h1>"
                + "<p>Hola, " + HtmlUtils.htmlEscape(nombre, "UTF-8") + ".</p>"
                + "<p>Para visualizar tus credenciales de acceso a la Aula Virtual, es necesario que aceptes nuestros términos y condiciones.</p>"
                + "<p>Por favor, haz clic en el siguiente enlace para leer y aceptar los términos:</p>"
                + "<p><a href='" + enlace + "' target='_blank'>Leer Términos y Condiciones</a></p>"
                + "<div class='footer'>&copy; EDUNOVA. Todos los derechos reservados.</div>"
                + "</div></body></html>";
            // Crear el mensaje
            MimeMessage message = mailSender.createMimeMessage();
            // Multipart mode (true) is required for addInline and addAttachment below, and UTF-8
            // keeps the accented subject and body text intact.
            MimeMessageHelper messageHelper = new MimeMessageHelper(message, true, "UTF-8");

            // Establecer los detalles del correo
            messageHelper.setFrom(correm, senderName);
			messageHelper.setTo(cor);
            messageHelper.setSubject(subject);
            messageHelper.setText(mailContent, true); // true indica que el contenido es HTML

            // Agregar el logo como parte del cuerpo del correo (embebido)
			if (logo != null && logo.exists()) {
				// Added after setText so the inline part attaches to the HTML body that refers to
				// it as cid:logo.
				messageHelper.addInline("logo", logo);
			}
            // condi must not be null. Only "SI" in any letter case, such as "si", attaches the
            // receipt, and then only when pdfContent is non-null; any other value sends the link
            // alone.
            if(condi.equalsIgnoreCase("SI")){
                if(pdfContent!=null){
                    ByteArrayDataSource dataSource=new ByteArrayDataSource(pdfContent,"application/pdf");
                    // The attachment name is fixed, so every recipient sees the same file name
                    // whatever the PDF contains.
                    messageHelper.addAttachment("Comprobante.pdf",dataSource);
                }
            }
             //Con copia a correo
			messageHelper.setCc(correm);

            // Enviar el correo
            mailSender.send(message);
			return CompletableFuture.completedFuture(true);
		}catch(MessagingException | MailSendException e){
			// MailSendException is a subclass of MailException, so this earlier clause catches it
			// first and delivery failures yield false rather than a failed future.
			return CompletableFuture.completedFuture(false);
		}catch (UnsupportedEncodingException | MailException e) {
			// Reached for display-name encoding problems and for MailException types other than
			// MailSendException, such as authentication failures. The caller sees these as an
			// exceptional completion.
			return CompletableFuture.failedFuture(e);
		} 
	}

	/**
	 * Sends the fixed expiry notice to cor with no attachment. The seven-day period and the
	 * contact block are literal template text, not computed values. Outcomes map to the future
	 * exactly as in Enviarcredenciales.
	 */
	@Async
	public CompletableFuture<Boolean> EnviarNotificacionVencimiento(String nombre,String cor){
		try{
            ClassPathResource logo=new ClassPathResource("imagenes/isipp-send.jpeg");

			String subject="Aviso de vencimiento de acceso al Aula Virtual";
			String senderName="EDUNOVA - Academia Ejemplar Andina";

			String mailContent = "<!DOCTYPE html><html lang='es'><head><meta charset='UTF-8'><style>"
                + "body {font-family: Arial, sans-serif; background-color: #f4f4f4; color: #333; margin: 0; padding: 20px;}"
                + ".container {max-width: 600px; margin: auto; background: white; padding: 20px; border-radius: 5px; box-shadow: 0 0 10px rgba(0,0,0,0.1);}"
                + "h1 {color: #D32F2F;}"
                + ".footer {margin-top: 20px; font-size: 12px; color: #888;}"
                + ".contact {margin-top: 15px; padding: 10px; background: #f9f9f9; border-radius: 4px;}"
                + "</style></head><body><div class='container'>"
                + "<img src='cid:logo' alt='Logo EDUNOVA' style='width: 120px; height: auto;'>"
                + "<br><br>"
                + "<h1>Aviso de vencimiento de acceso</h1>"
                + "<p>Hola <strong>" + HtmlUtils.htmlEscape(nombre, "UTF-8") + "</strong>,</p>"
                + "<p>Te informamos que los cursos que adquiriste hace un año están próximos a vencer.</p>"
                + "<p><strong>En un plazo de 7 días</strong>, tu acceso a la Aula Virtual Moodle será deshabilitado automáticamente una vez finalizado el período de matrícula.</p>"
                + "<p>Si deseas renovar tu acceso o tienes alguna consulta, por favor comunícate con nosotros.</p>"
                + "<div class='contact'><strong>Contacto institucional:</strong><br>"
                + "Teléfono: +00 000 000 000<br>"
                + "Correo: contacto@academia.example</div>"
                + "<div class='footer'>&copy; EDUNOVA. Todos los derechos reservados.<br>"
                + "Este es un correo automático, por favor no responder.</div>"
                + "</div></body></html>";

        MimeMessage message = mailSender.createMimeMessage();
        // Multipart mode is needed here only for the inline logo.
        MimeMessageHelper messageHelper = new MimeMessageHelper(message, true, "UTF-8");

        messageHelper.setFrom(correm, senderName);
        messageHelper.setTo(cor);
        messageHelper.setSubject(subject);
        messageHelper.setText(mailContent, true); // Permitir contenido HTML
        // Agregar el logo como parte del cuerpo del correo (embebido)
        if (logo != null && logo.exists()) {
            messageHelper.addInline("logo", logo);
        }
         //Con copia a correo
			messageHelper.setCc(correm);

        // Enviar el correo
        mailSender.send(message);
		return CompletableFuture.completedFuture(true);
		}catch(MessagingException | MailSendException e){
				return CompletableFuture.completedFuture(false);
		}catch (UnsupportedEncodingException | MailException e) {
				return CompletableFuture.failedFuture(e);
	    } 
	}

	/**
	 * Sends one certificate PDF. Only MessagingException and UnsupportedEncodingException are
	 * caught, and both map to false. A MailException thrown by send propagates out of the method
	 * instead of becoming a result value.
	 */
	@Async
	public CompletableFuture<Boolean> enviarcerfiticado(String nombre,String cor,byte[] pdfContent,String nombrecert) {
		try{
            ClassPathResource logo = new ClassPathResource("imagenes/isipp-send.jpeg");
			String subject = "Certificado";
            String senderName = "EDUNOVA - Academia Ejemplar Andina";
         // Contenido del correo en HTML
        String mailContent = "<!DOCTYPE html><html lang='es'><head><meta charset='UTF-8'><style>"
                + "body {font-family: Arial, sans-serif; background-color: #f4f4f4; color: #333; margin: 0; padding: 20px;} "
                + ".container {max-width: 600px; margin: auto; background: white; padding: 20px; border-radius: 5px; box-shadow: 0 0 10px rgba(0,0,0,0.1);} "
                + "h1 {color: #4CAF50;} "
                + ".footer {margin-top: 20px; font-size: 12px; color: #888;}"
                + "</style></head><body><div class='container'>"
                + "<img src='cid:logo' alt='Logo de EDUNOVA' style='width: 100px; height: auto;'>"
                + "<br>"
                + "<h1>Saludos! Somos de EDUNOVA Y FORMA PLUS.</h1>"
                + "<p>Estimado (a), <b>" + HtmlUtils.htmlEscape(nombre, "UTF-8") + "</b>.</p>"
                + "<p>Te informamos que tu certificado se encuentra adjunto a este correo.</p>"
                + "<p>En él, encontrarás un código QR que puedes escanear para verificar su autenticidad en línea.</p>"
                + "<p>Gracias por ser parte del EDUNOVA.</p>"
                + "<div class='footer'>&copy; EDUNOVA. Todos los derechos reservados.</div>"
                + "</div></body></html>";
            // Crear el mensaje
            MimeMessage message = mailSender.createMimeMessage();
            MimeMessageHelper messageHelper = new MimeMessageHelper(message, true, "UTF-8");

            // Establecer los detalles del correo
            messageHelper.setFrom(correm, senderName);
			messageHelper.setTo(cor);
            messageHelper.setSubject(subject);
            messageHelper.setText(mailContent, true); // true indica que el contenido es HTML

            // Agregar el logo como parte del cuerpo del correo (embebido)
			if (logo != null && logo.exists()) {
				messageHelper.addInline("logo", logo);
			}
            // A null pdfContent still sends the message, just without an attachment, and the
            // future still reports true.
            if(pdfContent!=null){
                ByteArrayDataSource dataSource=new ByteArrayDataSource(pdfContent,"application/pdf");
                // The file name is the caller's label plus .pdf, used as given: nombrecert
                // "Certificado-Curso" gives "Certificado-Curso.pdf".
                messageHelper.addAttachment(nombrecert+".pdf",dataSource);
            }

             //Con copia a correo
			messageHelper.setCc(correm);

            // Enviar el correo
            mailSender.send(message);
			return CompletableFuture.completedFuture(true);
		}catch(MessagingException | UnsupportedEncodingException e){
			return CompletableFuture.completedFuture(false);
		}
	}

	/**
	 * Sends several certificate PDFs to one recipient in a single message, using the same template
	 * as enviarcerfiticado. Here MessagingException yields false, while every MailException,
	 * including MailSendException, completes the future exceptionally.
	 */
	@Async
	public CompletableFuture<Boolean> enviarcerfiticadomasivo(String nombre, String cor, List<CertificadoMasivo> certificados){
		try {
            ClassPathResource logo = new ClassPathResource("imagenes/isipp-send.jpeg");
			String subject = "Certificado";
			String senderName = "EDUNOVA - Academia Ejemplar Andina";
	
			String mailContent = "<!DOCTYPE html><html lang='es'><head><meta charset='UTF-8'><style>"
					+ "body {font-family: Arial, sans-serif; background-color: #f4f4f4; color: #333; margin: 0; padding: 20px;} "
					+ ".container {max-width: 600px; margin: auto; background: white; padding: 20px; border-radius: 5px; box-shadow: 0 0 10px rgba(0,0,0,0.1);} "
					+ "h1 {color: #4CAF50;} "
					+ ".footer {margin-top: 20px; font-size: 12px; color: #888;}"
					+ "</style></head><body><div class='container'>"
					+ "<img src='cid:logo' alt='Logo de EDUNOVA' style='width: 100px; height: auto;'>"
					+ "<br>"
					+ "<h1>Saludos! Somos de EDUNOVA Y FORMA PLUS.</h1>"
					+ "<p>Estimado (a), <b>" + HtmlUtils.htmlEscape(nombre, "UTF-8") + "</b>.</p>"
					+ "<p>Te informamos que tu certificado se encuentra adjunto a este correo.</p>"
					+ "<p>En él, encontrarás un código QR que puedes escanear para verificar su autenticidad en línea.</p>"
					+ "<p>Gracias por ser parte del EDUNOVA.</p>"
					+ "<div class='footer'>&copy; EDUNOVA. Todos los derechos reservados.</div>"
					+ "</div></body></html>";
	
			// Crear el mensaje
			MimeMessage message = mailSender.createMimeMessage();
			MimeMessageHelper messageHelper = new MimeMessageHelper(message, true, "UTF-8");
	
			// Establecer los detalles del correo
			messageHelper.setFrom(correm, senderName);
			messageHelper.setTo(cor);
			messageHelper.setSubject(subject);
			messageHelper.setText(mailContent, true); // true indica que el contenido es HTML
	
			// Agregar el logo como parte del cuerpo del correo (embebido)
			if (logo != null && logo.exists()) {
				messageHelper.addInline("logo", logo);
			}
	
			// Agregar múltiples adjuntos
			for (CertificadoMasivo certificadomas : certificados) {
				ByteArrayDataSource dataSource = new ByteArrayDataSource(certificadomas.getCertificado(), "application/pdf");
				// Each entry supplies its own bytes and base name; an entry named "Modulo1"
				// becomes "Modulo1.pdf".
				messageHelper.addAttachment(certificadomas.getNombre() + ".pdf", dataSource);
			}
	
			// Con copia a correo
			messageHelper.setCc(correm);
	
			// Enviar el correo
			mailSender.send(message);
			return CompletableFuture.completedFuture(true);
		} catch (MessagingException e) {
			return CompletableFuture.completedFuture(false);
		} catch (UnsupportedEncodingException | MailException e) {
			return CompletableFuture.failedFuture(e);
		}
	}
	

	/**
	 * Spring supplies the JavaMailSender bean here, and the final field is set once.
	 */
	public EmailService(final JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}
    
    
}
