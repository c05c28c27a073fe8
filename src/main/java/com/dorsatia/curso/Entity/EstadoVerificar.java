/*
 * Two plain constants, VERIFICADO and NOVERIFICADO, carrying no extra data.
 */
package com.dorsatia.curso.Entity;

public enum EstadoVerificar{
    VERIFICADO,NOVERIFICADO
}
