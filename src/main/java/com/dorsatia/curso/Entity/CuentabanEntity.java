/*
 * Maps a row of the cuentabans table as a JPA entity with an IDENTITY key, two required strings,
 * an optional state enum stored by name and a required many-to-one link to a UserEntity through
 * fkidusuario. Because the link is EAGER, loading an account also loads its user. The provider
 * uses field access because @Id is on a field.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.CascadeType;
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
import lombok.Builder;

@Entity
@Table(name="cuentabans")
public class CuentabanEntity {
    @Id
    @Column(name="idcuentaban", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcuentaban;

    /**
     * Field names differ from their columns (nomban maps to nomcban, nmroban to nmrocuen). JPQL
     * queries use the field names and native SQL uses the column names.
     */
    @Column(name="nomcban", nullable = false, length = 200)
    private String nomban;

    @Column(name="nmrocuen", nullable = false, length = 100)
    private String nmroban;

    /**
     * Stored by constant name, so renaming an EstadoEnum constant makes rows with the old name
     * fail to load.
     */
    @Column(name = "estadocban")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;

    /**
     * Persist and merge pass from the account to its user; removing an account leaves the user,
     * who may hold other rows. EAGER loads the user with every account.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name= "fkidusuario",nullable = false)
    private UserEntity Usuario;

    /**
     * An account built without Usuario cannot be inserted, because fkidusuario is declared not
     * nullable.
     */
    @Builder

    public CuentabanEntity(int idcuentaban, String nomban, String nmroban, EstadoEnum estado, UserEntity Usuario) {
        this.idcuentaban = idcuentaban;
        this.nomban = nomban;
        this.nmroban = nmroban;
        this.estado = estado;
        this.Usuario = Usuario;
    }

    public CuentabanEntity() {

    }

    // GETTERS Y SETTERS
    public void setIdcuentaban(int idcuentaban) {
        this.idcuentaban = idcuentaban;
    }

    public void setNomban(String nomban) {
        this.nomban = nomban;
    }

    public void setNmroban(String nmroban) {
        this.nmroban = nmroban;
    }

    public void setEstado(EstadoEnum estado) {
        this.estado = estado;
    }

    /**
     * With field access, JPQL names this association by its field, Usuario with a capital U, not
     * by the property name this setter implies.
     */
    public void setUsuario(UserEntity usuario) {
        Usuario = usuario;
    }

    public int getIdcuentaban() {
        return idcuentaban;
    }

    public String getNomban() {
        return nomban;
    }

    public String getNmroban() {
        return nmroban;
    }

    public EstadoEnum getEstado() {
        return estado;
    }

    public UserEntity getUsuario() {
        return Usuario;
    }
}
