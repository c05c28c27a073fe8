/*
 * Two plain constants, ASIGNADO and NOASIGNADO, with nothing else attached.
 */
package com.dorsatia.curso.Entity;

public enum EstadoAsEnum {
    ASIGNADO,
    NOASIGNADO
}
