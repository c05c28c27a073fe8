/*
 * Maps the permissions table. Each row has a generated Long id and a unique name.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "permissions")
public class PermissionEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * SecurityConfig uses this name unchanged as a granted authority string.
     */
    @Column(name = "name", nullable = false, unique = true, length = 100)
    private String name;
}
