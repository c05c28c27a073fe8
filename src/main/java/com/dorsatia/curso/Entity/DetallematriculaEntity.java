/*
 * Maps the detallematriculas table. Each row has a required state and short text fields. It links
 * one required matricula with an optional curso and plantilla, and holds a plain paquete id. The
 * certificate records that point back to this row are loaded eagerly as a list.
 */
package com.dorsatia.curso.Entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.List;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "detallematriculas")
public class DetallematriculaEntity {
    @Id
    @Column(name = "iddetallematricula", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int iddetallematricula;
    /**
     * Required, stored by the enum constant's name.
     */
    @Column(name = "estadetmat", nullable = false)
    @Enumerated(EnumType.STRING)
    private EstadoPaqCur estadetmat;
    @Column(name = "regcurdmat", length = 10)
    private String regcurdmat;
    @Column(name = "tipomatdmat", length = 20)
    private String tipomatdmat;
    @Column(name = "tipodocdetmat", length = 100)
    private String tipodocdetmat;
    @Column(name = "estamoodledetmat", length = 10)
    private String estamoodledetmat;
    /**
     * A plain Integer id, not a relation, so no paquete is loaded with it.
     */
    @Column(name = "fkidpaquete")
    private Integer fkidpaquete;
    /**
     * Nullable, unlike matricula.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcurso")
    private CursoEntity curso;
    /**
     * Required, and loaded eagerly with its own eager relations.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidmatricula", nullable = false)
    private MatriculaEntity matricula;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidplantilla")
    private PlantillaEntity plantilla;
    /**
     * This side is inverse: the detallematricula field of GesCertificadoEntity owns the link, so
     * changing this list alone writes nothing. The list is also left out of JSON output.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "detallematricula", fetch = FetchType.EAGER)
    private List<GesCertificadoEntity> gescertificado;
}
