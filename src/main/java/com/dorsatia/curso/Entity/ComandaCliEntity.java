/*
 * Maps the comandaclis table. Each row holds a session key and two optional numeric ids.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "comandaclis")
public class ComandaCliEntity {
    @Id
    @Column(name = "idcomandacli", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcomandacli;
    /**
     * A plain string key, not a mapped relation, up to 20 characters.
     */
    @Column(name = "fkidsession", nullable = false, length = 20)
    private String fkidsession;
    /**
     * Plain Integer ids with no foreign-key mapping; null when unset.
     */
    @Column(name = "idper")
    private Integer idper;
    @Column(name = "idcli")
    private Integer idcli;
}
