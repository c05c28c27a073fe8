/*
 * Reads companies by id, with separate save and edit calls, and int-returning existence checks on
 * RUC and email. The edit variants of those checks also take the company id.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.EmpresaEntity;

public interface EmpresaService {
    EmpresaEntity getEmpresa(String idempresa);

    void guardarEmpresa(EmpresaEntity empresaEntity);

    void editarEmpresa(EmpresaEntity empresaEntity);

    int existeEmpresa(String ruc);

    int existeEmpresaedit(String idempresa, String ruc);

    int existecorreo(String correo);

    int existecorreoedit(String idempresa, String correo);

    /**
     * Takes idempresa rather than an email address.
     */
    EmpresaEntity getempresacorreo(String idempresa);
}
