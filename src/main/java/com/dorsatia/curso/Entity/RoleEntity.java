/*
 * Maps rows of the roles table to a JPA entity that owns a many-to-many link to PermissionEntity
 * through the role_permissions join table. Lombok's @Builder creates instances through the
 * all-arguments constructor and uses an empty HashSet for permissionList when the builder is not
 * given one.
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
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;
import lombok.Builder;

import java.util.HashSet;
import java.util.Set;

@Entity
@Table(name = "roles")
@Builder
public class RoleEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "role_name")
    private String role;

    /**
     * Loaded with the role (EAGER), and persisting or merging a role cascades to its permissions;
     * the Set drops duplicates according to PermissionEntity's equals and hashCode.
     */
    @ManyToMany(fetch = FetchType.EAGER,cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinTable(
            name = "role_permissions",
            joinColumns = @JoinColumn(name = "role_id"),
            inverseJoinColumns = @JoinColumn(name = "permission_id")
    )
    @Builder.Default
    private Set<PermissionEntity> permissionList = new HashSet<>();

    public void setId(final Long id) {
        this.id = id;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setPermissionList(final Set<PermissionEntity> permissionList) {
        this.permissionList = permissionList;
    }

    public Long getId() {
        return this.id;
    }

    public String getRole() {
        return this.role;
    }

    public Set<PermissionEntity> getPermissionList() {
        return this.permissionList;
    }


    public RoleEntity(final Long id, final String role, final Set<PermissionEntity> permissionList) {
        this.id = id;
        this.role = role;
        this.permissionList = permissionList;
    }

    public RoleEntity() {
        this.permissionList = new HashSet<>();
    }

}
