/*
 * Carries a virtual classroom's name, link, token and date, all as text.
 */
package com.dorsatia.curso.dto;

import lombok.Data;

@Data
public class AulavirtualDTO {
    private String nombre;
    private String enlace;
    private String token;
    private String fecha;
}
