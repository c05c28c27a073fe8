/*
 * Maps one row of the certificadotokens table to a JPA entity that holds a unique token string, a
 * required date and a required text of up to 250 characters, linked one-to-one to a
 * CertificadoEntity; Lombok generates the accessors, builder and both constructors.
 */
package com.dorsatia.curso.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.Date;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "certificadotokens")
public class CertificadoTokenEntity {
    /**
     * The database assigns this key on insert through an identity column, so a new instance keeps
     * 0 until it is persisted.
     */
    @Id
    @Column(name = "idcertoken", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int idcertoken;
    /**
     * The unique constraint makes inserting a second row with the same token fail at the database.
     */
    @Column(name = "tokencertoken", length = 255, unique = true, nullable = false)
    private String tokencertoken;
    @Column(name = "extimecertoken", nullable = false)
    private Date extimecertoken;
    @Column(name = "enlcertoken", length = 250, nullable = false)
    private String enlcertoken;
    @OneToOne
    @JoinColumn(name = "fkidcertificado")
    private CertificadoEntity Certificado;

}
