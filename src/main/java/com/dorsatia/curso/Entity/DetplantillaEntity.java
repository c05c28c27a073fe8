/*
 * Maps the detplantillas table. Each row has a required module, a name and a long topic text, and
 * belongs to one required plantilla.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "detplantillas")
public class DetplantillaEntity {
    @Id
    @Column(name = "iddetplantilla", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int iddetplantilla;
    @Column(name = "moddetplan", nullable = false, length = 100)
    private String moddetplan;
    @Column(name = "nomdetplan", nullable = false, length = 200)
    private String nomdetplan;
    /**
     * Declared as longtext, a MySQL column type, so it holds far more than text columns of set
     * length.
     */
    @Column(name = "temadetplan", nullable = false, columnDefinition = "longtext")
    private String temadetplan;
    /**
     * Required, fetched eagerly with each row.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidplantilla", nullable = false)
    private PlantillaEntity plantilla;
}
