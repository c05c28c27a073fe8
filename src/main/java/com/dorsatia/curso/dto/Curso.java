package com.dorsatia.curso.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One line of the enrolment sheet: the course, its enrolment type and its price.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Curso {
    private String nomcur;
    private String tipomatdmat;
    private String precrcur;
}
