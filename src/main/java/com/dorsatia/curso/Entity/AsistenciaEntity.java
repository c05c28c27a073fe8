/*
 * JPA entity for the asistencias table, where each row records one attendance check tied to a
 * proyeccion. It holds the status, the responsible person's name and the minutes late, all
 * required. The date, time, observation and created/updated timestamps are optional. Nothing in
 * this class fills the timestamps or checks that the status matches the minutes late, so whatever
 * writes rows must keep these consistent.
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
import java.time.LocalDateTime;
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
@Table(name="asistencias")
public class AsistenciaEntity {
     @Id
    @Column(name="idasistencia", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idasistencia;

    /**
     * Both the date and the time may be null, so a row can exist before the check is actually
     * taken.
     */
    @Column(name="fecasis", nullable = true)
    private LocalDate fecasis;

    @Column(name="horaasis", nullable = true, columnDefinition = "time")
    private LocalTime horaasis;
    
    /**
     * The status is free text of up to 100 characters with no fixed set of values here.
     */
    @Column(name="estadoasis", nullable = false, length = 100)
    private String estadoasis;

    @Column(name="obsasis", nullable = true, columnDefinition = "text")
    private String obsasis; 
    
    @Column(name="nomrespasis", nullable = false, length = 150)
    private String nomrespasis;

    /**
     * mintarde is a primitive int and is never null; a builder call that leaves it out stores 0.
     */
    @Column(name="mintarde", nullable = false)
    private int mintarde;

    /**
     * The created and updated timestamps are nullable and are not set automatically by anything in
     * this class.
     */
    @Column(name = "createdat", nullable = true, columnDefinition = "datetime")
    private LocalDateTime createdat;

    @Column(name = "updatedat", nullable = true, columnDefinition = "datetime")
    private LocalDateTime updatedat;

    /**
     * Persist and merge of an attendance carry on to its proyeccion, which other attendances share,
     * so a removal does not; eager fetch loads it with every attendance.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidproyeccion", nullable = false)
    private ProyeccionEntity proyeccion;

}
