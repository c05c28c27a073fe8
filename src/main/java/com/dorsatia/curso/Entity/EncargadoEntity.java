/*
 * JPA entity for the encargados table: four required text columns plus a database-generated key,
 * with Lombok accessors, builder and constructors.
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
@Table(name = "encargados")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class EncargadoEntity {
    @Id
    @Column(name = "idencargado",nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idencargado;

    /**
     * The field names end in per while the columns end in enc, and the explicit column names keep
     * them mapped. The column is unique with length 8, so a second row with the same value is
     * rejected.
     */
    @Column(name = "dnienc",nullable = false,unique = true,length = 8)
    private String dniper;

    @Column(name = "nomenc",nullable = false,length = 80)
    private String nomper;

    @Column(name = "apeenc",nullable = false,length = 80)
    private String apeper;

    @Column(name = "celenc",length = 9,nullable = false)
    private String celper;

  
}
