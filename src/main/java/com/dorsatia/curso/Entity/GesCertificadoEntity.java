/*
 * JPA entity for the "gescertifcados" table, where each row is a certificate record with a unique
 * QR code, a status, a grade, a count, required date and time fields and three optional dates.
 * Each record points to one PlantillaEntity and one DetallematriculaEntity. Lombok generates the
 * accessors, a builder and both constructors, so instances can be built before the database
 * assigns their key.
 */
package com.dorsatia.curso.Entity;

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
import java.time.LocalTime;

@Entity
@Getter @Setter @Builder @AllArgsConstructor @NoArgsConstructor
@Table(name = "gescertifcados")
public class GesCertificadoEntity {
	
	/**
	 * The database assigns the identity on insert. Because the field is a primitive int, a new
	 * builder-made instance holds 0 until it is persisted.
	 */
	@Id
	@Column(name = "idgescertificado", nullable = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int idgescertificado;
	
	/**
	 * When Hibernate generates the schema, this adds a unique constraint, so inserting a second
	 * row with the same code fails at the database.
	 */
	@Column(name = "codqrgescert", length = 100, nullable = false, unique = true)
	private String codqrgescert;
	
	/**
	 * The enum constant's name is stored, so reordering EstadoGesCert is harmless, but renaming a
	 * constant leaves existing rows unreadable. This column may be null.
	 */
	@Column(name = "estagescert")
	@Enumerated(EnumType.STRING)
	private EstadoGesCert estagescert;
	
	@Column(name = "existegescert", length = 10, nullable = false)
	private String existegescert;
	
	@Column(name = "urlgescert", length = 200, nullable = false)
	private String urlgescert;
	
	/**
	 * Precision 9 with scale 2 allows seven integer digits and two decimals, so the largest value
	 * is 9999999.99.
	 */
	@Column(name = "notagescert", precision = 9, scale = 2, nullable = false)
	private BigDecimal notagescert;
	
	@Column(name = "cantgescert", nullable = false)
	private int cantgescert;
	
	@Column(name = "idcurgescert", nullable = false)
	private int idcurgescert;
	
	@Column(name = "fecrealgescert", nullable = false)
	private LocalDate fecrealgescert;
	
	@Column(name = "horarealgescert", nullable = false)
	private LocalTime horarealgescert;
	
	/**
	 * This date and the next two may be null, unlike the required realization date and time above.
	 */
	@Column(name = "fecinigescert", nullable = true)
	private LocalDate fecinigescert;
	
	@Column(name = "fecfingescert", nullable = true)
	private LocalDate fecfingescert;
	
	@Column(name = "fecemigescert", nullable = true)
	private LocalDate fecemigescert;
	
	@Column(name = "tipohoragescert", length = 100, nullable = false)
	private String tipohoragescert;
	
	// Establecer relaciones
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidplantilla", nullable = false)
    private PlantillaEntity plantilla; 
	
	/**
	 * Both links are loaded eagerly with the certificate and have no cascade, so the referenced
	 * template and enrollment detail must already be saved before the certificate is flushed.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkiddetallematricula", nullable = false)
    private DetallematriculaEntity detallematricula; 
}
