/*
 * Maps the clientes table. Each row has a required tipocli enum and optional links to a persona
 * and an empresa.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "clientes")
public class ClienteEntity {
    @Id
    @Column(name = "idcliente", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcliente;
    /**
     * Required, stored as the enum constant's name.
     */
    @Column(name = "tipocli", nullable = false)
    @Enumerated(EnumType.STRING)
    private TipocliEnum tipocli;
    /**
     * Both links are nullable, and nothing here stops a row from having both or neither.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidpersona")
    private PersonaEntity persona;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidempresa")
    private EmpresaEntity empresa;
}
