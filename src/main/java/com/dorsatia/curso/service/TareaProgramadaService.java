/*
 * Declares task operations; validarMatricula exists in bulk, per enrolment id, and with three
 * extra identifying Strings.
 */
package com.dorsatia.curso.service;

public interface TareaProgramadaService {
    void enviarcorreo();
    void quitaracceso();
    void validarMatriculaMasivo();
    void validarMatricula(String idmat);
    void validarMatriculaComprobante(String idmat,String idcompa,String tip,String num);
}
