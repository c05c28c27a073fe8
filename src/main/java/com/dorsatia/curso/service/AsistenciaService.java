package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.AsistenciaEntity;

import java.util.List;
import java.util.Map;

public interface AsistenciaService {
    void guardarAsistencia(AsistenciaEntity asistencia);

    List<Map<String, Object>> getAsistencia(String filtro);

    /**
     * idmatricula is a String while idvideo is an int.
     */
    int existeasistencia(String idmatricula, int idvideo);

    /**
     * Uses the same idmatricula and idvideo pair as existeasistencia.
     */
    AsistenciaEntity getAsistenciaIDPRO(String idmatricula, int idvideo);

}
