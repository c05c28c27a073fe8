/*
 * JPA entity for the datajsons table, holding one short string and two unbounded text columns, all
 * nullable.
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
@Builder
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "datajsons")
public class DatajsonEntity {
    @Id
    @Column(name = "iddatajson",nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int iddatajson;

    /**
     * The Java field nomvau maps to the column named numero. JPQL and derived queries use nomvau,
     * while native SQL uses numero. Values must fit in 100 characters.
     */
    @Column(name = "numero",nullable = true, length = 100)
    private String nomvau;

    /**
     * The columnDefinition text removes the usual varchar length limit for these JSON payload
     * fields.
     */
    @Column(name = "datjson",nullable = true, columnDefinition = "text")
    private String datjson;

    @Column(name = "respoapi",nullable = true, columnDefinition = "text")
    private String respoapi;


}
