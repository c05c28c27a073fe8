/*
 * Two plain constants, PAQUETE and CURSO, carrying no additional data.
 */
package com.dorsatia.curso.Entity;

public enum EstadoPaqCur {
    PAQUETE,CURSO
}
