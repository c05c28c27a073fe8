/*
 * Maps rows of the terminocondicions table: a database-generated key plus a required name of up to
 * 150 characters and a required longtext description.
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

@Entity
@Table(name = "terminocondicions")
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TerminoCondicionEntity {

    /**
     * The Java property is idmatricula although the column is idterminocondicion, so JPQL queries
     * and the builder use idmatricula.
     */
    @Id
    @Column(name = "idterminocondicion", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idmatricula;

    @Column(name = "nomtermcondi", nullable = false, length = 150)
    private String nomtermcondi;

    @Column(name = "desctermcondi", nullable = false, columnDefinition = "longtext")
    private String desctermcondi;
}
