/*
 * JPA entity for the eventos table. It records a correo, a matricula, an estado and message text
 * with a timestamp, and every column except the key is required.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.time.LocalDateTime;

@Entity
@Table(name = "eventos")
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class EventoEntity {
    @Id
    @Column(name = "idevento")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idevento;

    @Column(name = "correo",length = 100,nullable = false)
    private String correo;

    /**
     * No length is set, so the JPA default of 255 characters applies when the schema is generated.
     */
    @Column(name = "matricula",nullable = false)
    private String matricula;

    /**
     * The estado is a plain String rather than an enum, so any text is stored as given.
     */
    @Column(name = "estado",nullable = false)
    private String estado;

    @Column(name = "mensaje",nullable = false,columnDefinition = "text")
    private String mensaje;

    @Column(name = "fecha",nullable = false)
    private LocalDateTime fecha;
}
