/*
 * Two constants whose names contain accented letters, which Java identifiers allow.
 */
package com.dorsatia.curso.Entity;

public enum EstadoGesCert {
   Válido, Inválido
}
