/*
 * JPA entity for the alumnos table that links each student to exactly one person record, which
 * holds the name and DNI, plus an optional external user id.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name="alumnos")
public class AlumnoEntity {
     @Id
    @Column(name="idalumno", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idalumno;

    /**
     * With cascade ALL, saving or deleting a student does the same to its person. Eager fetch
     * means the getPersona() chain in the certificate page needs no extra load.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidpersona", nullable = false)
    private PersonaEntity Persona;

    /**
     * Because this is a nullable Integer, a student without this id stores null rather than 0.
     */
    @Column(name="idusermoodle", nullable = true)
    private Integer idusermoodle;
}
