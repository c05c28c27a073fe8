/*
 * Declares a single method, getAll, returning a list of TerminoCondicionEntity.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.TerminoCondicionEntity;

import java.util.List;

public interface TerminoCondicionService {
    List<TerminoCondicionEntity> getAll();
}
