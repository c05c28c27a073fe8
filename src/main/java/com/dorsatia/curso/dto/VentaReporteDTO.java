/*
 * Pairs a user with a map of text values per date string for a sales report.
 */
package com.dorsatia.curso.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class VentaReporteDTO {
    private String usuario;
    private Map<String, String> ventasPorFecha;
}
