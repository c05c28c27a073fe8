/*
 * Maps the matriculas table. Each row has a required date, time, amount and discount, several enum
 * states stored by name, short text flags and credential fields. Its four links are optional and
 * eager: cliente, alumno, aulavirtual and usuario. Loading one row pulls a chain of rows along
 * with it, because cliente brings its persona and empresa, persona brings its distrito, and
 * usuario brings its persona and roles.
 */
package com.dorsatia.curso.Entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "matriculas")
public class MatriculaEntity {
    @Id
    @Column(name = "idmatricula", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idmatricula;
    /**
     * Date and time are both required and kept in separate columns.
     */
    @Column(name = "fecmat", nullable = false)
    private LocalDate fecmat;
    @Column(name = "horamat", nullable = false, columnDefinition = "time")
    private LocalTime horamat;
    @Column(name = "nummat", length = 50)
    private String nummat;
    /**
     * Both montomat and descumat are required with precision 9 and scale 2; no rule linking them
     * is enforced here.
     */
    @Column(name = "montomat", precision = 9, scale = 2, nullable = false)
    private BigDecimal montomat;
    @Column(name = "descumat", precision = 9, scale = 2, nullable = false)
    private BigDecimal descumat;
    @Column(name = "descmat", columnDefinition = "text")
    private String descmat;
    /**
     * Each of the three enum states is stored by its constant name, so renaming a constant leaves
     * existing rows unreadable.
     */
    @Column(name = "estamat")
    @Enumerated(EnumType.STRING)
    private Estadomatricula estamat;
    @Column(name = "estatipomat")
    @Enumerated(EnumType.STRING)
    private Estadotipo estatipomat;
    @Column(name = "estatipocert")
    @Enumerated(EnumType.STRING)
    private EstadoTipoCert estatipocert;
    /**
     * Short free-text flags, limited to 10 or 20 characters each.
     */
    @Column(name = "emicompr", length = 10)
    private String emicompr;
    @Column(name = "grupomat", length = 50)
    private String grupomat;
    @Column(name = "usernamemat", length = 100)
    private String usernamemat;
    @Column(name = "passwordmat", length = 100)
    private String passwordmat;
    @Column(name = "estamoodlemat", length = 10)
    private String estamoodlemat;
    @Column(name = "origendocumentomat", length = 50)
    private String origendocumentomat;
    @Column(name = "estaemimat", length = 10)
    private String estaemimat;
    @Column(name = "estacorreomat", length = 20)
    private String estacorreomat;
    /**
     * Optional date.
     */
    @Column(name = "fecvenmat")
    private LocalDate fecvenmat;
    /**
     * All four relations are nullable.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcliente")
    private ClienteEntity cliente;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidalumno")
    private AlumnoEntity alumno;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidaulavirtual")
    private AulavirtualEntity aulavirtual;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidusuario")
    private UserEntity usuario;
}
