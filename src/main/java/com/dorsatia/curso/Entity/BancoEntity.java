/*
 * Maps the bancos table. The database generates the id, the name is required, and the number and
 * status are optional.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "bancos")
public class BancoEntity {
    @Id
    @Column(name = "idbanco", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idbanco;
    @Column(name = "nomban", nullable = false, length = 200)
    private String nomban;
    /**
     * Optional, free text up to 100 characters.
     */
    @Column(name = "nmroban", length = 100)
    private String nmroban;
    /**
     * Stored as the enum constant's name.
     */
    @Column(name = "estadoban")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;
}
