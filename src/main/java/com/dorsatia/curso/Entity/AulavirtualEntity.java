/*
 * Maps the aulavirtuales table. Each row has a unique required name, a required link and token, an
 * optional date and a status. The database assigns the id on insert, so a new object reads 0 until
 * saved.
 */
package com.dorsatia.curso.Entity;

import java.time.LocalDate;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "aulavirtuales")
public class AulavirtualEntity {
    @Id
    @Column(name = "idaulavirtual", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idaulavirtual;
    @Column(name = "nomaula", nullable = false, unique = true, length = 100)
    private String nomaula;
    @Column(name = "nomenlace", nullable = false, length = 200)
    private String nomenlace;
    /**
     * Required, up to 200 characters.
     */
    @Column(name = "tokenaula", nullable = false, length = 200)
    private String tokenaula;
    @Column(name = "fecaula")
    private LocalDate fecaula;
    /**
     * Stored as the constant's name, so renaming an EstadoEnum constant leaves existing rows
     * unreadable.
     */
    @Column(name = "estaaula")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;
}
