/*
 * Maps the cursos table. Each row has a database-generated id, a unique code, a name, a duration,
 * a price and a status.
 */
package com.dorsatia.curso.Entity;

import java.math.BigDecimal;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "cursos")
public class CursoEntity {
    @Id
    @Column(name = "idcurso", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcurso;
    /**
     * Unique, so saving a second row with the same code fails at the database.
     */
    @Column(name = "codcur", nullable = false, unique = true, length = 50)
    private String codcur;
    @Column(name = "nomcur", nullable = false, length = 200)
    private String nomcur;
    /**
     * A primitive int, so an unset duration is saved as 0.
     */
    @Column(name = "duracur", nullable = false)
    private int duracur;
    /**
     * Required; precision 9 with scale 2 allows up to 9999999.99.
     */
    @Column(name = "precrcur", precision = 9, scale = 2, nullable = false)
    private BigDecimal precrcur;
    /**
     * Stored by the enum constant's name.
     */
    @Column(name = "estacur")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;
}
