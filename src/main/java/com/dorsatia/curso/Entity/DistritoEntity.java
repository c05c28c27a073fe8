/*
 * Maps the distritos table, keyed by a string id that the code must supply.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "distritos")
public class DistritoEntity {
    /**
     * No generated value, so the id must be set before saving.
     */
    @Id
    @Column(name = "iddistrito", nullable = false, length = 10)
    private String iddistrito;
    @Column(name = "nom_dist", nullable = false, length = 60)
    private String nom_dist;
    /**
     * A plain string id of a provincia, not a mapped relation.
     */
    @Column(name = "fk_ididprovincia", nullable = false, length = 10)
    private String fk_ididprovincia;
}
