/*
 * Maps the empresas table. Each row has a generated id, a unique required RUC of up to 11
 * characters, a required name, and optional address, phone, mail and distrito.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "empresas")
public class EmpresaEntity {
    @Id
    @Column(name = "idempresa", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idempresa;
    /**
     * Unique; the length of 11 caps what the column accepts.
     */
    @Column(name = "rucemp", nullable = false, unique = true, length = 11)
    private String rucemp;
    @Column(name = "razonemp", nullable = false, length = 200)
    private String razonemp;
    @Column(name = "diremp", length = 200)
    private String diremp;
    @Column(name = "celemp", length = 15)
    private String celemp;
    @Column(name = "correoemp", length = 100)
    private String correoemp;
    /**
     * Optional and fetched eagerly with each empresa.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkiddistrito")
    private DistritoEntity distrito;
}
