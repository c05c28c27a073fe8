package com.dorsatia.curso.Validation;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.security.core.GrantedAuthority;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Field checks and formats shared by the controllers and services.
 */
public class Validation {

    private static final List<String> MESES = List.of("enero", "febrero", "marzo", "abril", "mayo", "junio", "julio",
            "agosto", "septiembre", "octubre", "noviembre", "diciembre");

    /** True when a value is present (not null and not blank). */
    public boolean vacio(String valor) {
        return valor != null && !valor.trim().isEmpty();
    }

    public boolean soloenteros(String valor) {
        return valor != null && valor.matches("\\d+");
    }

    /** Letters and spaces only (accents included). */
    public boolean sololetras(String valor) {
        return valor != null && valor.matches("[\\p{L} ]+");
    }

    /** A whole or decimal number, such as 150 or 150.50. */
    public boolean solodecimalentero(String valor) {
        return valor != null && valor.matches("\\d+(\\.\\d+)?");
    }

    /** True when the value has exactly that many characters. */
    public boolean logitud(String valor, int longitud) {
        return valor != null && valor.length() == longitud;
    }

    /** A date in the form yyyy-MM-dd. */
    public boolean isfecha(String valor) {
        try {
            LocalDate.parse(valor, DateTimeFormatter.ISO_LOCAL_DATE);
            return true;
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }

    /** A free text without special characters: letters, digits, spaces and plain punctuation. */
    public boolean validarDescripcion(String valor) {
        return valor != null && valor.matches("[\\p{L}\\p{N} .,;:()\\-]*");
    }

    public String formatoDMA(LocalDate fecha) {
        return fecha.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    public String formatoAMD(LocalDate fecha) {
        return fecha.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** The number of a month from its name, as the database function f_mes writes it. */
    public int getmesnum(String mes) {
        return MESES.indexOf(mes.trim().toLowerCase()) + 1;
    }

    public String getFileExtension(String nombre) {
        int punto = nombre == null ? -1 : nombre.lastIndexOf('.');
        return punto < 0 ? "" : nombre.substring(punto + 1).toLowerCase();
    }

    /** True when the authorities hold the given permission or role (ROLE_ prefixed). */
    public boolean verificarPermiso(Collection<? extends GrantedAuthority> permisos, String permiso) {
        return permisos.stream().anyMatch(p -> p.getAuthority().equals(permiso));
    }

    public String obtenerIpCliente(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        return vacio(ip) ? ip.split(",")[0].trim() : request.getRemoteAddr();
    }

    /** The code printed under a certificate's QR code. */
    public String getCodigoCert() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
    }

    /** A grade in the range that regular certificates accept (16 to 20). */
    public int getnotaleatorio() {
        return ThreadLocalRandom.current().nextInt(16, 21);
    }

    public String getcodigoterminocondicion() {
        return UUID.randomUUID().toString();
    }

    public String getcodigodescarga() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
    }
    // ===== receipts (issue 11) =====

    // ===== certificates and envelope (issue 12) =====

    // ===== enrolment sheet (issue 13) =====
}
