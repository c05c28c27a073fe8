/*
 * Maps the personas table. Each row has a unique document number, a required first and last name,
 * optional contact fields and an optional distrito.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "personas")
public class PersonaEntity {
    @Id
    @Column(name = "idpersona", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idpersona;
    /**
     * Unique, up to 15 characters; CertificadoRepository searches this column with a substring
     * match.
     */
    @Column(name = "dniper", nullable = false, unique = true, length = 15)
    private String dniper;
    /**
     * CertificadoRepository joins nomper and apeper with a space to search by full name.
     */
    @Column(name = "nomper", nullable = false, length = 80)
    private String nomper;
    @Column(name = "apeper", nullable = false, length = 80)
    private String apeper;
    @Column(name = "celper", length = 15)
    private String celper;
    @Column(name = "correoper", length = 100)
    private String correoper;
    @Column(name = "dirper", length = 200)
    private String dirper;
    /**
     * Optional and loaded eagerly.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkiddistrito")
    private DistritoEntity distrito;
}
