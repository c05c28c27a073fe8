/*
 * JPA entity for the "historialabs" table, where each row is one period of a user's employment
 * history. Only the start date and the user link are required.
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
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.time.LocalDate;

/**
 * Persisting or merging a record does the same to its user; removing one leaves the user.
 * JPQL must spell the attribute Usuario.
 */
@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "historialabs")
public class HistorialabEntity {
	/**
	 * The database assigns this key on insert, so a new instance holds 0 until then.
	 */
	@Id
	@Column(name = "idhistorialab", nullable = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idhistorialab;
	
	@Column(name = "fecinihisl", nullable = false)
	private LocalDate fecinihisl;
	
	/**
	 * The end date, the reason, the contract type and the position may all be left null.
	 */
	@Column(name = "feccesehisl", nullable = true)
	private LocalDate feccesehisl;
	
	/**
	 * The columnDefinition makes the generated DDL use the text type, so no length limit applies
	 * to the reason.
	 */
	@Column(name = "motivocehistl", nullable = true, columnDefinition = "text")
	private String motivocehistl;
	
	@Column(name = "tipoconthistl", nullable = true, length = 100)
	private String tipoconthistl;
	
	@Column(name = "cargohistl", nullable = true, length = 100)
	private String cargohistl;
	
	// Definir relaciones
	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidusuario", nullable = false)
    private UserEntity Usuario;
}
