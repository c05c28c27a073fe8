/*
 * A user account's sign-in and contact data, with the course groups attached.
 */
package com.dorsatia.curso.dto;

import java.util.List;

import lombok.Data;

@Data
public class UserCurso {
	private String username;
	private String password;
	private String firstname;
	private String lastname;
	private String email;
	private List<CursoGrupo> cursos;
}
