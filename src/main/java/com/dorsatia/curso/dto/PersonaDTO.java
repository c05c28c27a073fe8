/*
 * Holds a person's name, DNI, contact and location fields as Strings; Lombok @Data generates the
 * accessors and equality methods.
 */
package com.dorsatia.curso.dto;

import lombok.Data;

@Data
public class PersonaDTO {
    private String apellido;
    private String nombre;
    private String dni;
    private String celular;
    private String direccion;
    private String correo;
    private String departamento;
    private String provincia;
    private String distrito;
}
