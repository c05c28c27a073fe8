package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.AsistenciaEntity;

import java.util.List;
import java.util.Map;

public interface AsistenciaService {
    void guardarAsistencia(AsistenciaEntity asistencia);

    List<Map<String, Object>> getAsistencia(String fec);

    /**
     * fec is a String while idpro is an int.
     */
    int existeasistencia(String fec, int idpro);

    /**
     * Uses the same fec and idpro pair as existeasistencia.
     */
    AsistenciaEntity getAsistenciaIDPRO(String fec, int idpro);

}
