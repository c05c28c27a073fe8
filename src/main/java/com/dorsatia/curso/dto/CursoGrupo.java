/*
 * Pairs a course short name with a group. The empty constructor and setters allow filling it field
 * by field. Without equals or hashCode overrides, two instances compare by identity.
 */
package com.dorsatia.curso.dto;

public class CursoGrupo {

    private String cursoShortname;
    private String grupo;

    public CursoGrupo() {}  // Default constructor

    public CursoGrupo(String cursoShortname, String grupo) {
        this.cursoShortname = cursoShortname;
        this.grupo = grupo;
    }

    // Getters and Setters
    public String getCursoShortname() {
        return cursoShortname;
    }

    public void setCursoShortname(String cursoShortname) {
        this.cursoShortname = cursoShortname;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }
}
