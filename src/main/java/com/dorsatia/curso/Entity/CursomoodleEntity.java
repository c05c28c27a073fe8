/*
 * Maps a row of the cursomoodles table that ties a CursoEntity to a CategoriamoodleEntity with a
 * required date and integer code. Lombok generates accessors, a builder and both constructors.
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

import java.time.LocalDate;

@Entity
@Builder
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "cursomoodles")
public class CursomoodleEntity {

    /**
     * The database identity column assigns the key on insert. Being a primitive int, it reads 0
     * until the row is saved.
     */
    @Id
    @Column(name = "idcursomoodle",nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcursomoodle;

    @Column(name = "feccurmod",nullable = false )
    private LocalDate feccurmod;

    @Column(name = "codcurmod",nullable = false)
    private Integer codcurmod;

    /**
     * Both associations are required foreign keys and load eagerly together with this row.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcurso",nullable = false)
    private CursoEntity curso;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcategoriamoodle",nullable = false)
    private CategoriamoodleEntity categoriamoodle;


}
