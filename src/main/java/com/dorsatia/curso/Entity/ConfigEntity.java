/*
 * Maps a row of the configuraciones table as a JPA entity holding an IDENTITY key, a required
 * nomconf of up to 80 characters and a required valorconf stored in a text column. Rows are
 * created through the Lombok builder or the empty constructor and setters.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Builder;

@Entity
@Table(name = "configuraciones")
public class ConfigEntity {
    @Id
    @Column(name = "idconfiguracion", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idconfiguracion;

    /**
     * No unique constraint is declared, so several rows may share one nomconf and a lookup by it
     * can return more than one row.
     */
    @Column(name = "nomconf", nullable = false, length = 80)
    private String nomconf;

    @Column(name = "valorconf",  nullable = false, columnDefinition = "text")
    private String valorconf;

    @Builder

    public ConfigEntity(int idconfiguracion, String nomconf, String valorconf) {
        this.idconfiguracion = idconfiguracion;
        this.nomconf = nomconf;
        this.valorconf = valorconf;
    }

    public ConfigEntity() {

    }

    // GETTERS Y SETTERS
    public void setIdconfiguracion(int idconfiguracion) {
        this.idconfiguracion = idconfiguracion;
    }

    public void setNomconf(String nomconf) {
        this.nomconf = nomconf;
    }

    public void setValorconf(String valorconf) {
        this.valorconf = valorconf;
    }

    public int getIdconfiguracion() {
        return idconfiguracion;
    }

    public String getNomconf() {
        return nomconf;
    }

    public String getValorconf() {
        return valorconf;
    }
}
