/*
 * JPA entity for the auditacertificado table, where each row records when a certificate was
 * accessed or acted on: a date and a time stored in separate columns, plus the certificate it
 * refers to. Reading the rows in order of date and then time gives a certificate's audit trail.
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

import java.time.LocalDate;
import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name="auditacertificado")
public class AuditaCertificadoEntity {
     /**
      * The database generates the id on insert.
      */
     @Id
    @Column(name="idauditacertificado", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idauditacertificado;

    /**
     * Date and time are kept in separate required columns; the time uses LocalTime, whereas
     * ActividadEntity uses java.sql.Time.
     */
    @Column(name="fecautcert", nullable = false)
    private LocalDate fecautcert;

    @Column(name="horaauth", nullable = false, columnDefinition = "time")
    private LocalTime horaauth;

    /**
     * Many audit rows can point at one certificate; persist and merge carry on to it, removal does
     * not, and eager fetch loads it with each row.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidgescertificado", nullable = false)
    private GesCertificadoEntity gescertificado;
}
