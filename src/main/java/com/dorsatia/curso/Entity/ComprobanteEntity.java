/*
 * Maps the comprobantes table. Each row has a required serie, number and tipo id, an optional date
 * and state, and text notes. It belongs to one required matricula and one required compania, both
 * fetched eagerly.
 */
package com.dorsatia.curso.Entity;

import java.time.LocalDate;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "comprobantes")
public class ComprobanteEntity {
    @Id
    @Column(name = "idcomprobante", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcomprobante;
    /**
     * No unique constraint on serie and num is declared here, so duplicates are not blocked by
     * this mapping.
     */
    @Column(name = "serie", nullable = false, length = 10)
    private String serie;
    /**
     * A primitive int, so an unset number is saved as 0.
     */
    @Column(name = "num", nullable = false)
    private int num;
    @Column(name = "feccomp")
    private LocalDate feccomp;
    /**
     * Stored by the enum constant's name.
     */
    @Column(name = "estacomp")
    @Enumerated(EnumType.STRING)
    private EstadoCompEnum estacomp;
    @Column(name = "desccomp", columnDefinition = "text")
    private String desccomp;
    @Column(name = "obscomp", columnDefinition = "text")
    private String obscomp;
    /**
     * A plain required int with no relation mapping; left unset it is saved as 0.
     */
    @Column(name = "fkidtipocomprobante", nullable = false)
    private int fkidtipocomprobante;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidmatricula", nullable = false)
    private MatriculaEntity matricula;
    /**
     * Required and eagerly loaded with each row.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcompania", nullable = false)
    private CompaniaEntity compania;
}
