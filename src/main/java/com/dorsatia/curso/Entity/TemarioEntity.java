/*
 * Maps rows of the temarios table: a database-generated key, three required text columns and an
 * optional link through fkidcurso to a CursoEntity, which is loaded eagerly together with each
 * TemarioEntity.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * JPA needs the no-argument constructor to instantiate rows, while the builder relies on the
 * all-arguments constructor.
 */
@Entity
@Table(name = "temarios")
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TemarioEntity {

    /**
     * Stays 0 until the insert assigns the identity value.
     */
    @Id
    @Column(name = "idtemario", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idtemario;

    @Column(name = "modtem", nullable = false, length = 100)
    private String modtem;

    @Column(name = "nomtem", nullable = false, length = 200)
    private String nomtem;

    @Column(name = "tematem", nullable = false, columnDefinition = "longtext")
    private String tematem;

    // FK opcional
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcurso", nullable = true)
    private CursoEntity Curso;
}
