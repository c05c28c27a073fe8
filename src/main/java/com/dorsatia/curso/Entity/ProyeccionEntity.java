/*
 * Maps rows of the proyecciones table to a JPA entity holding an amount, an optional date, a
 * percentage and a required link to a UserEntity. Lombok's @Builder generates a builder that fills
 * every field through the all-arguments constructor, while JPA uses the no-argument constructor
 * when loading rows.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.Builder;

import java.math.BigDecimal;
import java.time.LocalDate;

@Entity
@Table(name = "proyecciones")
@Builder
public class ProyeccionEntity {

    @Id
    @Column(name = "idproyeccion", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idproyeccion;

    /**
     * Precision 9 with scale 2 leaves room for at most 7 integer digits, for example 1234567.89;
     * nothing here rounds or checks the BigDecimal before it is written.
     */
    @Column(name = "monproy", precision = 9, scale = 2, nullable = false)
    private BigDecimal monproy;

    @Column(name = "fecproy", nullable = true)
    private LocalDate fecproy;

    @Column(name = "porcproy", nullable = false)
    private double porcproy;

    /**
     * Persisting or merging a projection also persists or merges the UserEntity it points to, so
     * saving with a new, unsaved user inserts that user as well; removal does not cascade.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidusuario", nullable = false)
    private UserEntity Usuario;

    public void setIdproyeccion(final int idproyeccion) {
        this.idproyeccion = idproyeccion;
    }

    public void setMonproy(final BigDecimal monproy) {
        this.monproy = monproy;
    }

    public void setFecproy(final LocalDate fecproy) {
        this.fecproy = fecproy;
    }

    public void setPorcproy(final double porcproy) {
        this.porcproy = porcproy;
    }

    public void setUsuario(final UserEntity Usuario) {
        this.Usuario = Usuario;
    }

    public int getIdproyeccion() {
        return this.idproyeccion;
    }

    public BigDecimal getMonproy() {
        return this.monproy;
    }

    public LocalDate getFecproy() {
        return this.fecproy;
    }

    public double getPorcproy() {
        return this.porcproy;
    }

    public UserEntity getUsuario() {
        return this.Usuario;
    }

    public ProyeccionEntity(final int idproyeccion, final BigDecimal monproy, final LocalDate fecproy,
        final double porcproy, final UserEntity Usuario) {
        this.idproyeccion = idproyeccion;
        this.monproy = monproy;
        this.fecproy = fecproy;
        this.porcproy = porcproy;
        this.Usuario = Usuario;
    }

    public ProyeccionEntity() {}

}
