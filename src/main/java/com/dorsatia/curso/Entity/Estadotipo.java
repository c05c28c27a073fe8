/*
 * Three plain constants, REGULAR, ACELERADO and FRACCIONADO, with no extra data.
 */
package com.dorsatia.curso.Entity;

public enum Estadotipo {
    REGULAR,ACELERADO,FRACCIONADO
}
