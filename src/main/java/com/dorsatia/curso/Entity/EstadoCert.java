/*
 * Three plain constants, PROCESO, IMPRESO and ENVIADO, with no fields.
 */
package com.dorsatia.curso.Entity;

public enum EstadoCert {
    PROCESO,IMPRESO, ENVIADO
}
