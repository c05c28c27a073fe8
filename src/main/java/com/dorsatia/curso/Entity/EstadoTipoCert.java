/*
 * Two plain constants, FISICO and DIGITAL, with no fields or methods.
 */
package com.dorsatia.curso.Entity;

public enum EstadoTipoCert {
    FISICO, DIGITAL
}
