/*
 * Fixed set of exactly two constants, DNI and RUC, nothing else.
 */
package com.dorsatia.curso.Entity;

public enum TipocliEnum {
    DNI, RUC
}
