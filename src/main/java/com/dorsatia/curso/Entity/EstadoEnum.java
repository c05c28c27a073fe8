/*
 * Either ACTIVO or INACTIVO; EgresoEntity stores it by constant name.
 */
package com.dorsatia.curso.Entity;

public enum EstadoEnum {
    ACTIVO,INACTIVO
}
