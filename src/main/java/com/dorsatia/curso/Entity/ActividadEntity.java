/*
 * JPA entity for the actividades table, where each row logs one action: its date and time, the
 * acting user's name and id, and a free-text description.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Time;
import java.time.LocalDate;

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
@Table(name="actividades")
public class ActividadEntity {
     /**
      * The database assigns the id on insert.
      */
     @Id
    @Column(name="idactividad", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idactividad;

    @Column(name="fecact", nullable = false)
    private LocalDate fecact;

    /**
     * java.sql.Time maps straight onto the SQL time column.
     */
    @Column(name="horaact", nullable = false, columnDefinition = "time")
    private Time horaact;    

    @Column(name="useract", nullable = false, length = 150)
    private String useract;

    @Column(name="descact", nullable = false, columnDefinition = "text")
    private String descact;

    /**
     * The user id is limited to 5 characters, while the user name in useract may hold up to 150.
     */
    @Column(name="iduser", nullable = false, length = 5)
    private String iduser;
}
