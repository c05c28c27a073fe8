/*
 * Maps the certificados table. Each row has a status enum, a shipping flag, an amount, text notes,
 * the user who last changed it and a delivery date. It belongs to one required matricula and
 * optionally to an encargado and a distrito, all fetched eagerly.
 */
package com.dorsatia.curso.Entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "certificados")
public class CertificadoEntity {
    @Id
    @Column(name = "idcertificado", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcertificado;
    /**
     * Stored by name; CertificadoRepository writes 'IMPRESO' and 'ENVIADO' straight into this
     * column, so EstadoCert needs those constants for such rows to load.
     */
    @Column(name = "estacert")
    @Enumerated(EnumType.STRING)
    private EstadoCert estacert;
    @Column(name = "estaenvcert", length = 10)
    private String estaenvcert;
    /**
     * Precision 9 with scale 2 allows values up to 9999999.99.
     */
    @Column(name = "montocert", precision = 9, scale = 2)
    private BigDecimal montocert;
    @Column(name = "desccert", columnDefinition = "text")
    private String desccert;
    @Column(name = "obscert", columnDefinition = "text")
    private String obscert;
    /**
     * The repository update methods store the acting user's id here as text.
     */
    @Column(name = "usucert", length = 100)
    private String usucert;
    /**
     * Set to the database's current date by cambiarentregado.
     */
    @Column(name = "fecentcert")
    private LocalDate fecentcert;
    /**
     * Required; encargado and distrito below are optional.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidmatricula", nullable = false)
    private MatriculaEntity matricula;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidencargado")
    private EncargadoEntity encargado;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkiddistrito")
    private DistritoEntity distrito;
}
