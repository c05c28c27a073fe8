/*
 * Maps the comandas table. It holds per-session line data as plain values rather than relations.
 */
package com.dorsatia.curso.Entity;

import java.math.BigDecimal;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "comandas")
public class ComandaEntity {
    @Id
    @Column(name = "idcomanda", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcomanda;
    /**
     * A plain session key string of up to 20 characters; nothing links it to another entity.
     */
    @Column(name = "fkidsession", nullable = false, length = 20)
    private String fkidsession;
    /**
     * Required, up to 20 characters.
     */
    @Column(name = "tipocurpaq", nullable = false, length = 20)
    private String tipocurpaq;
    /**
     * The cur and paq ids are nullable Integers with no relation mapping.
     */
    @Column(name = "cur")
    private Integer cur;
    @Column(name = "paq")
    private Integer paq;
    @Column(name = "regcur", length = 10)
    private String regcur;
    @Column(name = "tipomat", length = 20)
    private String tipomat;
    @Column(name = "tipodoc", length = 100)
    private String tipodoc;
    /**
     * A plain id, not a relation, so no template row is loaded with it.
     */
    @Column(name = "fkidplantilla")
    private Integer fkidplantilla;
    /**
     * Precision 9 with scale 2 allows amounts up to 9999999.99.
     */
    @Column(name = "montocom", precision = 9, scale = 2)
    private BigDecimal montocom;
}
