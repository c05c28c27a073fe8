/*
 * Maps the categoriamoodles table. Every row must point to one aulavirtuales row, which is loaded
 * eagerly with it.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "categoriamoodles")
public class CategoriamoodleEntity {
    @Id
    @Column(name = "idcategoriamoodle", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcategoriamoodle;
    /**
     * Nullable, unlike parentcatmod.
     */
    @Column(name = "idcatmod")
    private Integer idcatmod;
    @Column(name = "nomcatmod", nullable = false, length = 200)
    private String nomcatmod;
    @Column(name = "descatmod", columnDefinition = "text")
    private String descatmod;
    /**
     * A primitive int, so an unset parent is saved as 0 rather than null.
     */
    @Column(name = "parentcatmod", nullable = false)
    private int parentcatmod;
    /**
     * Required, and fetched together with each category row.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidaulavirtual", nullable = false)
    private AulavirtualEntity aulavirtual;
}
