/*
 * Holds a person client's string fields, from apellido and dni to location. Lombok's @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.dorsatia.curso.dto;

import lombok.Data;

/*
 * Solo son para tranferir valores 
 */
@Data
public class ClientePersonaDTO {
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
