/*
 * Maps the users table that SecurityConfig signs users in against. Each row has a unique username,
 * a password, an estado, one required persona and a set of roles.
 */
package com.dorsatia.curso.Entity;

import java.util.HashSet;
import java.util.Set;
import jakarta.persistence.*;
import lombok.*;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "users")
public class UserEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "username", nullable = false, unique = true, length = 100)
    private String username;
    /**
     * SecurityConfig checks sign-ins against this value with BCrypt, so it must hold a BCrypt
     * hash.
     */
    @Column(name = "password", nullable = false)
    private String password;
    @Column(name = "imguser", length = 200)
    private String imguser;
    /**
     * SecurityConfig disables sign-in for any value other than ACTIVO, null included.
     */
    @Column(name = "estado")
    @Enumerated(EnumType.STRING)
    private EstadoEnum estado;
    /**
     * Required one-to-one link, fetched with the user.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidpersona", nullable = false)
    private PersonaEntity persona;
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "user_roles", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "role_id"))
    @Builder.Default
    private Set<RoleEntity> roles = new HashSet<>();
}
