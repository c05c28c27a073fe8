/*
 * Maps rows of terminocondiciontokens, each holding a unique token string and a required
 * enltctoken value, tied one-to-one through fkidmatricula to a MatriculaEntity.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.sql.Time;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "terminocondiciontokens")
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TerminoCondicionTokenEntity {

    @Id
    @Column(name = "idterminocondiciontoken", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idterminocondiciontoken;

    /**
     * The unique constraint makes inserting a second row with the same token fail at the database.
     */
    @Column(name = "tokentctoken", length = 255, unique = true, nullable = false)
    private String tokentctoken;

    @Column(name = "enltctoken", length = 250, nullable = false)
    private String enltctoken;

    /**
     * These four columns are nullable, so a row can be inserted with only the token and enltctoken
     * filled.
     */
    @Column(name = "aceptctoken", nullable = true)
    private String aceptctoken;

    @Column(name = "iptctoken", length = 100, nullable = true)
    private String iptctoken;

    @Column(name = "fectctoken", nullable = true)
    private LocalDate fectctoken;

    /**
     * Date and time sit in separate columns: LocalDate above, java.sql.Time here.
     */
    @Column(name = "horatctoken", nullable = true, columnDefinition = "time")
    private Time horatctoken;

    @OneToOne
    @JoinColumn(name = "fkidmatricula")
    private MatriculaEntity Matricula;
}
