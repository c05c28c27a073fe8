/*
 * Four plain constants, PENDIENTE, ACEPTADO, RECHAZADO and ANULADO, with no extra data.
 */
package com.dorsatia.curso.Entity;

public enum EstadoCompEnum {
    PENDIENTE,ACEPTADO,RECHAZADO,ANULADO
}
