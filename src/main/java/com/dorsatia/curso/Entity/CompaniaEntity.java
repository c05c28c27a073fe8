/*
 * Maps a row of the companias table as a JPA entity with an IDENTITY key, a required unique
 * ruccompa of at most 11 characters, a required razoncompa and an optional state enum. It is built
 * through the Lombok builder or the empty constructor and setters, and the provider uses field
 * access because @Id is on a field.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Builder;

@Entity
@Table(name="companias")
public class CompaniaEntity {
    @Id
    @Column(name="idcompania", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcompania;

    @Column(name="ruccompa", nullable = false, length = 11, unique = true)
    private String ruccompa;

    @Column(name = "razoncompa", nullable = false, length = 200)
    private String razoncompa;

    /**
     * EnumType.STRING stores the constant's name, so renaming an EstadoEnum constant makes rows
     * holding the old name fail to load. The column sets no nullable flag, so a null state is
     * allowed.
     */
    @Column(name = "estacompa")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;

    @Builder

    public CompaniaEntity(int idcompania, String ruccompa, String razoncompa, EstadoEnum estado) {
        this.idcompania = idcompania;
        this.ruccompa = ruccompa;
        this.razoncompa = razoncompa;
        this.estado = estado;
    }

    public CompaniaEntity() {

    }

    // GETTERS Y SETTERS
    public void setIdcompania(int idcompania) {
        this.idcompania = idcompania;
    }

    public void setRuccompa(String ruccompa) {
        this.ruccompa = ruccompa;
    }

    public void setRazoncompa(String razoncompa) {
        this.razoncompa = razoncompa;
    }

    public void setEstado(EstadoEnum estado) {
        this.estado = estado;
    }

    public int getIdcompania() {
        return idcompania;
    }

    public String getRuccompa() {
        return ruccompa;
    }

    public String getRazoncompa() {
        return razoncompa;
    }

    public EstadoEnum getEstado() {
        return estado;
    }

}
