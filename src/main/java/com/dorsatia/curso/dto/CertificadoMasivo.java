package com.dorsatia.curso.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** One certificate PDF attached to a bulk certificate mail. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CertificadoMasivo {
    private String nombre;
    private byte[] certificado;
}
