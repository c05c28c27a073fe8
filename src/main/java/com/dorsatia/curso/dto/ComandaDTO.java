package com.dorsatia.curso.dto;

import lombok.Data;

/*
 * Solo son para tranferir valores 
 */
@Data
public class ComandaDTO {
	private String cursopaquete;
	private String tipocurpaq;
	private String regalo;
	private String tipomatricula;
	private String tipod;
}
