/*
 * Holds a company client's string fields. Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.dorsatia.curso.dto;

import lombok.Data;

/*
 * Solo son para tranferir valores 
 */
@Data
public class ClienteEmpresaDTO {
	private String ruc;
	private String razon;
	private String direccion;
	private String celular;
	private String correo;
	private String departamento;
	private String provincia;
	private String distrito;

}
