/*
 * Maps the docentes table. Each row has a generated id, a unique document number, a name and a
 * status.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "docentes")
public class DocenteEntity {
    @Id
    @Column(name = "iddocente", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int iddocente;
    /**
     * Unique, up to 15 characters; a duplicate fails at the database.
     */
    @Column(name = "dnidoc", nullable = false, unique = true, length = 15)
    private String dnidoc;
    @Column(name = "nomdoc", nullable = false, length = 160)
    private String nomdoc;
    /**
     * Stored by the enum constant's name.
     */
    @Column(name = "estadoc")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;
}
