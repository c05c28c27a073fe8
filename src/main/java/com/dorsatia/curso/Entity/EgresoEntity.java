/*
 * JPA entity for the egresos table, with Lombok generating accessors, a builder and both
 * constructors. Each row holds an amount, a date, an optional description and operation data. It
 * links by foreign key to a required category, a required user and an optional transaction, and
 * all three are loaded eagerly whenever an egreso is read.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.math.BigDecimal;
import java.time.LocalDate;

@Entity
@Table(name = "egresos")
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EgresoEntity {
    /**
     * The database assigns the key on insert. Until then this primitive holds 0 rather than null.
     */
    @Id
    @Column(name = "idegreso",nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idegreso;

    @Column(name = "descegre",columnDefinition = "text",nullable = true)
    private String descegre;

    /**
     * Precision 9 with scale 2 leaves seven digits before the point, so the largest storable
     * amount is 9999999.99.
     */
    @Column(name = "montegre",precision = 9,scale = 2,nullable = false)
    private BigDecimal montegre;

    /**
     * Persist and merge cascade through this link and the two below, so saving an egreso that
     * holds a new, unsaved category also inserts that category.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcategoria",nullable = false)
    private CategoriaEntity Categoria;
    
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidusuario",nullable = false)
    private UserEntity Usuario;
    
    @Column(name = "fecegre",nullable = false)
    private LocalDate fecegre;

    /**
     * The value is stored as its constant name, so renaming an EstadoEnum constant stops existing
     * rows from loading.
     */
    @Column(name = "estaegre")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estaegre;


    @Column(name = "nomvauegre",nullable = true,length = 200,unique = true)
    private String nomvauegre;

    @Column(name = "numopeegre",nullable = false,length = 60)
    private String numopeegre;

    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidtransaccion",nullable = true)
    private TransaccionEntity Transaccion;

}
