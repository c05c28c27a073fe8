package com.dorsatia.curso.service;

import java.util.List;
import java.util.Map;

public interface ActividadService {
    /**
     * Dates arrive as Strings, so the implementation does the parsing and picks the format.
     */
    void Registrar(String descripcion, String fechainicio, String modulo);

    List<Map<String, Object>> getActividad(String fechaInicio, String fechaFin, String filtro);
}
