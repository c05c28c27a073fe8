/*
 * JPA entity for the departamentos table, keyed by a string the caller supplies.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Builder
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "departamentos")
public class DepartamentoEntity {

    /**
     * No generated value here, so the id (up to 10 characters) must be set before persisting.
     */
    @Id
    @Column(name = "iddepartamento",nullable = false,length = 10)
    private String iddepartamento;

    /**
     * Department names must be unique across rows.
     */
    @Column(name = "nom_dep", nullable = false, unique = true,length = 60)
    private String nom_dep;
}
