/*
 * Maps the prospectos table. Each row has a required first name, phone and date, optional other
 * fields, and three enum states. It optionally links a usuario and a curso, both fetched eagerly.
 */
package com.dorsatia.curso.Entity;

import java.time.LocalDate;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "prospectos")
public class ProspectoEntity {
    @Id
    @Column(name = "idprospecto", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idprospecto;
    @Column(name = "nompros", nullable = false, length = 100)
    private String nompros;
    /**
     * Optional, while nompros is required.
     */
    @Column(name = "apepros", length = 100)
    private String apepros;
    /**
     * Required, up to 20 characters.
     */
    @Column(name = "celpros", nullable = false, length = 20)
    private String celpros;
    @Column(name = "correopros", length = 100)
    private String correopros;
    @Column(name = "descpros", columnDefinition = "text")
    private String descpros;
    /**
     * Required, while the date of fecasigpros is optional.
     */
    @Column(name = "fecpros", nullable = false)
    private LocalDate fecpros;
    @Column(name = "fecasigpros")
    private LocalDate fecasigpros;
    /**
     * The three states are each stored by their enum constant name.
     */
    @Column(name = "estatiempros")
    @Enumerated(EnumType.STRING)
    private EstadoTimEnum estatiempros;
    @Column(name = "estaasigpros")
    @Enumerated(EnumType.STRING)
    private EstadoAsEnum estaasigpros;
    @Column(name = "estaveripros")
    @Enumerated(EnumType.STRING)
    private EstadoVerificar estaveripros;
    /**
     * Free text of up to 20 characters.
     */
    @Column(name = "basepros", length = 20)
    private String basepros;
    /**
     * Optional; loading it also loads that user's persona and roles, which are eager too.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidusuario")
    private UserEntity usuario;
    /**
     * Optional and loaded eagerly.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcurso")
    private CursoEntity curso;
}
