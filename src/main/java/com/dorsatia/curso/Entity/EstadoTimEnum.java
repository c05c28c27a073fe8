/*
 * Four plain constants, CALIENTE, TIBIO, FRIO and DIA, with nothing else.
 */
package com.dorsatia.curso.Entity;

public enum EstadoTimEnum {
    CALIENTE,TIBIO,FRIO,DIA
}
