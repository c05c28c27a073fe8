/*
 * Three plain constants, MATRICULA, PREMATRICULA and PROCESO, with no methods.
 */
package com.dorsatia.curso.Entity;

public enum Estadomatricula {
   MATRICULA,
   PREMATRICULA,
   PROCESO
}
