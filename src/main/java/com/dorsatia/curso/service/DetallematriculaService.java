package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.DetallematriculaEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface DetallematriculaService {
    /**
     * Takes iddet and returns one map. getDetallematriculaAll lists rows by idmatricula instead.
     */
    Map<String, Object> getDetallematricula(int iddet);

    List<Map<String, Object>> getDetallematriculaAll(int idmatricula);

    Optional<DetallematriculaEntity> getDetallematriculaID(int iddetmatricula);

    void save(DetallematriculaEntity detallematriculaEntity);

    void eliminar(DetallematriculaEntity detallematriculaEntity);
}
