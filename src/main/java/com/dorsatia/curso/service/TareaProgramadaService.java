package com.dorsatia.curso.service;

/**
 * enviarcorreo, quitaracceso and validarMatriculaMasivo take no input and return nothing.
 */
public interface TareaProgramadaService {
    void enviarcorreo();
    void quitaracceso();
    void validarMatriculaMasivo();
    void validarMatricula(String idmatodoo);
    void validarMatriculaComprobante(String doc,String modo,String idmatodoo,String idcomp);
}
