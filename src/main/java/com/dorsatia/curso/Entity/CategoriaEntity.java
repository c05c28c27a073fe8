/*
 * Maps the categorias table: a database-generated id and a required name of up to 100 characters.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "categorias")
public class CategoriaEntity {
    @Id
    @Column(name = "idcategoria", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcategoria;
    @Column(name = "nomcate", nullable = false, length = 100)
    private String nomcate;
}
