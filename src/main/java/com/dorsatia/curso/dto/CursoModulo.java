package com.dorsatia.curso.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One module of a certificate template: its label, its name and its topics.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CursoModulo {
    private String modulo;
    private String nombre;
    private List<String> temas;
}
