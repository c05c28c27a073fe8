/*
 * Two plain constants, ABIERTO and CERRADO, with no fields or methods.
 */
package com.dorsatia.curso.Entity;

public enum Estadosession {
    ABIERTO,CERRADO
}
