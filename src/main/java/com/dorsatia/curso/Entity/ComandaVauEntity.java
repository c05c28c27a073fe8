/*
 * Maps one row of the comandavaus table to a JPA entity with two decimal amounts, an optional name
 * that must be unique, and two reference values kept as plain strings; Lombok supplies the
 * accessors, builder and constructors.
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

import java.math.BigDecimal;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "comandavaus")
public class ComandaVauEntity {
    @Id
    @Column(name = "idcomandavau",nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcomandavau;
    @Column(name = "nomvau",nullable = true,length = 200,unique = true)
    private String nomvau;
    @Column(name = "numope",nullable = false,length = 40)
    private String numope;
    /**
     * This column and fkidsession are plain strings rather than entity relationships, so JPA does
     * not load the rows they refer to.
     */
    @Column(name = "fkidbanco",nullable = false,length = 40)
    private String fkidbanco;
    /**
     * Precision 9 with scale 2 leaves seven digits before the decimal point, so 1234567.89 is the
     * largest value this column definition allows; montoccertvau has the same limit.
     */
    @Column(name = "montovau",precision = 9, scale = 2, nullable = false)
    private BigDecimal montovau;
    @Column(name = "fkidsession", length = 20, nullable = false)
    private String fkidsession;
    @Column(name = "montoccertvau", precision = 9, scale = 2, nullable = true)
    private BigDecimal montoccertvau;
    @Column(name = "desccvau", nullable = true, columnDefinition = "text")
    private String desccvau;
}
