/*
 * Maps rows of the plantillas table to a JPA entity. Each plain field maps one column, and a
 * required many-to-one link points to a CursoEntity through the fkidcurso foreign key. The
 * persistence provider builds instances through the no-argument constructor and field access,
 * since @Id sits on a field; callers use the all-arguments constructor and the setters. No method
 * checks or derives a value, so every rule lives in the column mappings.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDate;

@Entity
@Table(name = "plantillas")
public class PlantillaEntity {

    /**
     * The database assigns the key on insert (IDENTITY), so an instance made with the no-argument
     * constructor holds 0 here until its row is inserted.
     */
    @Id
    @Column(name = "idplantilla")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idplantilla;

    /**
     * Required and limited to 100 characters in the mapped schema; the setter accepts any value,
     * so a null only fails when the row is written.
     */
    @Column(name = "nomplan", length = 100, nullable = false)
    private String nomplan;

    @Column(name = "feciniplan", nullable = true)
    private LocalDate feciniplan;

    @Column(name = "fecfinplan", nullable = true)
    private LocalDate fecfinplan;

    @Column(name = "fecemiplan", nullable = true)
    private LocalDate fecemiplan;

    @Column(name = "duraplan", nullable = true)
    private int duraplan;

    @Column(name = "horaplan", nullable = true)
    private int horaplan;

    @Column(name = "predeterminada", nullable = false)
    private int predeterminada;

    @Column(name = "tipohoraplan", length = 100, nullable = false)
    private String tipohoraplan;

    /**
     * Stored as the constant's name rather than its ordinal, so reordering EstadoEnum does not
     * disturb stored rows, but renaming a constant leaves existing rows unable to load.
     */
    @Column(name = "estaplan")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;

    /**
     * Fetched together with the plantilla on every load (EAGER), and the join column is required,
     * so a plantilla cannot be inserted until a CursoEntity is set through setCurso or the
     * constructor.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcurso", nullable = false)
    private CursoEntity Curso;

    public void setIdplantilla(final int idplantilla) {
        this.idplantilla = idplantilla;
    }

    public void setNomplan(final String nomplan) {
        this.nomplan = nomplan;
    }

    public void setFeciniplan(final LocalDate feciniplan) {
        this.feciniplan = feciniplan;
    }

    public void setFecfinplan(final LocalDate fecfinplan) {
        this.fecfinplan = fecfinplan;
    }

    public void setFecemiplan(final LocalDate fecemiplan) {
        this.fecemiplan = fecemiplan;
    }

    public void setDuraplan(final int duraplan) {
        this.duraplan = duraplan;
    }

    public void setHoraplan(final int horaplan) {
        this.horaplan = horaplan;
    }

    public void setPredeterminada(final int predeterminada) {
        this.predeterminada = predeterminada;
    }

    public void setTipohoraplan(final String tipohoraplan) {
        this.tipohoraplan = tipohoraplan;
    }

    public void setEstado(final EstadoEnum estado) {
        this.estado = estado;
    }

    public void setCurso(final CursoEntity Curso) {
        this.Curso = Curso;
    }

    public int getIdplantilla() {
        return this.idplantilla;
    }

    public String getNomplan() {
        return this.nomplan;
    }

    public LocalDate getFeciniplan() {
        return this.feciniplan;
    }

    public LocalDate getFecfinplan() {
        return this.fecfinplan;
    }

    public LocalDate getFecemiplan() {
        return this.fecemiplan;
    }

    public int getDuraplan() {
        return this.duraplan;
    }

    public int getHoraplan() {
        return this.horaplan;
    }

    public int getPredeterminada() {
        return this.predeterminada;
    }

    public String getTipohoraplan() {
        return this.tipohoraplan;
    }

    public EstadoEnum getEstado() {
        return this.estado;
    }

    public CursoEntity getCurso() {
        return this.Curso;
    }

    /**
     * Copies every argument unchanged, idplantilla included, and validates nothing, so a null
     * nomplan, tipohoraplan or Curso only surfaces when the row is flushed.
     */
    public PlantillaEntity(final int idplantilla, final String nomplan, final LocalDate feciniplan,
        final LocalDate fecfinplan, final LocalDate fecemiplan, final int duraplan, final int horaplan,
        final int predeterminada, final String tipohoraplan, final EstadoEnum estado, final CursoEntity Curso) {
        this.idplantilla = idplantilla;
        this.nomplan = nomplan;
        this.feciniplan = feciniplan;
        this.fecfinplan = fecfinplan;
        this.fecemiplan = fecemiplan;
        this.duraplan = duraplan;
        this.horaplan = horaplan;
        this.predeterminada = predeterminada;
        this.tipohoraplan = tipohoraplan;
        this.estado = estado;
        this.Curso = Curso;
    }

    /**
     * Needed by JPA to instantiate the entity when loading rows; the int fields start at 0 and the
     * references start as null.
     */
    public PlantillaEntity() {}

}
