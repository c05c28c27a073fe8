/*
 * Maps one row of the comandavauenvs table as a JPA entity with an IDENTITY integer key, three
 * required string columns, a required decimal amount and two optional strings. Instances come from
 * the Lombok builder over the full constructor, or from the empty constructor plus setters, and
 * the JPA provider fills them when loading rows. Because @Id sits on a field, the provider reads
 * and writes the fields directly rather than through the getters and setters.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Builder;

import java.math.BigDecimal;

@Entity
@Table(name = "comandavauenvs")
public class ComandaVauEnvEntity {
    @Id
    @Column(name = "idcomandavauenv", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcomandavauenv;

    /**
     * unique, length and nullable only shape a schema generated from this mapping, and here the
     * name may be null.
     */
    @Column(name = "nomvauenv", nullable = true, length = 200, unique = true)
    private String nomvauenv;

    @Column(name = "numopenv", nullable = false, length = 40)
    private String numopenv;

    /**
     * Held as a plain string column, not a JPA association, so the mapping neither loads nor
     * checks any referenced row.
     */
    @Column(name = "fkidbanco", nullable = false, length = 40)
    private String fkidbanco;

    /**
     * Precision 9 with scale 2 leaves seven digits before the point, so the largest value the
     * column holds is 9999999.99.
     */
    @Column(name = "montovauenv", precision = 9, scale = 2, nullable = false)
    private BigDecimal montovauenv;

    @Column(name = "fkidsession", length = 20, nullable = false)
    private String fkidsession;

    @Column(name = "desccvauenv", nullable = true, columnDefinition = "text")
    private String desccvauenv;

    /**
     * Lombok generates builder() over this constructor; an id left unset stays 0 and the IDENTITY
     * column assigns the real key on insert.
     */
    @Builder

    public ComandaVauEnvEntity(int idcomandavauenv, String nomvauenv, String numopenv, String fkidbanco, BigDecimal montovauenv, String fkidsession, String desccvauenv) {
        this.idcomandavauenv = idcomandavauenv;
        this.nomvauenv = nomvauenv;
        this.numopenv = numopenv;
        this.fkidbanco = fkidbanco;
        this.montovauenv = montovauenv;
        this.fkidsession = fkidsession;
        this.desccvauenv = desccvauenv;
    }
    public ComandaVauEnvEntity() {

    }

    // GETTERS Y SETTERS
    public void setIdcomandavauenv(int idcomandavauenv) {
        this.idcomandavauenv = idcomandavauenv;
    }

    public void setNomvauenv(String nomvauenv) {
        this.nomvauenv = nomvauenv;
    }

    public void setNumopenv(String numopenv) {
        this.numopenv = numopenv;
    }

    public void setFkidbanco(String fkidbanco) {
        this.fkidbanco = fkidbanco;
    }

    public void setMontovauenv(BigDecimal montovauenv) {
        this.montovauenv = montovauenv;
    }

    public void setFkidsession(String fkidsession) {
        this.fkidsession = fkidsession;
    }

    public void setDesccvauenv(String desccvauenv) {
        this.desccvauenv = desccvauenv;
    }

    public int getIdcomandavauenv() {
        return idcomandavauenv;
    }

    public String getNomvauenv() {
        return nomvauenv;
    }

    public String getNumopenv() {
        return numopenv;
    }

    public String getFkidbanco() {
        return fkidbanco;
    }

    public BigDecimal getMontovauenv() {
        return montovauenv;
    }

    public String getFkidsession() {
        return fkidsession;
    }

    public String getDesccvauenv() {
        return desccvauenv;
    }
}
