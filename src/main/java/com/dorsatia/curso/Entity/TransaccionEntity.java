/*
 * Maps rows of transacciones, each tied to exactly one CuentabanEntity and carrying two optional
 * dates; because persist cascades, saving a new TransaccionEntity built with an unsaved
 * CuentabanEntity inserts both rows.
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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "transacciones")
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TransaccionEntity {

    /**
     * Primitive int, so a new instance reports 0 until the database assigns the identity value on
     * insert.
     */
    @Id
    @Column(name = "idtransaccion", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idtransaccion;

    /**
     * Required and loaded eagerly; persist and merge of a transaction carry on to its account,
     * which other transactions share, so a removal does not.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidcuentaban", nullable = false)
    private CuentabanEntity Cuenta;

    /**
     * Both date columns accept null, so a transaction can be stored with neither date set.
     */
    @Column(name = "fecdtrans", nullable = true)
    private LocalDate fecdtrans;

    @Column(name = "fechtrans", nullable = true)
    private LocalDate fechtrans;
}
