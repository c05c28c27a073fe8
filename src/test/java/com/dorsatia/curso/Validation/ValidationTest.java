/*
 * Unit tests that call Validation directly, without Spring. They cover field checks, exact
 * matching of permissions and roles, and the range of the random grade.
 */
package com.dorsatia.curso.Validation;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

class ValidationTest {

    Validation val = new Validation();

    @Test
    void fieldChecks() {
        assertThat(val.vacio(" ")).isFalse();
        // vacio answers false both for a single space and for null.
        assertThat(val.vacio(null)).isFalse();
        assertThat(val.soloenteros("12a")).isFalse();
        assertThat(val.sololetras("Aula Única")).isTrue();
        assertThat(val.sololetras("Aula 2")).isFalse();
        assertThat(val.solodecimalentero("150.50")).isTrue();
        assertThat(val.solodecimalentero("1,5")).isFalse();
        // Seven characters checked against a length of 8 are rejected.
        assertThat(val.logitud("1234567", 8)).isFalse();
        // February 30 is rejected, so the calendar date is checked and not only its pattern.
        assertThat(val.isfecha("2025-02-30")).isFalse();
        assertThat(val.validarDescripcion("Entregar en la tarde, por favor.")).isTrue();
        assertThat(val.validarDescripcion("<script>")).isFalse();
        assertThat(val.getmesnum("Diciembre")).isEqualTo(12);
        // The extension after the last dot comes back lower-cased: voucher.final.JPG gives jpg.
        assertThat(val.getFileExtension("voucher.final.JPG")).isEqualTo("jpg");
    }

    @Test
    void permissionsAndRolesAreMatchedExactly() {
        // Authorities match only by their exact string, so holding ROLE_Asesor does not satisfy
        // ROLE_Administrador.
        List<SimpleGrantedAuthority> permisos = List.of(new SimpleGrantedAuthority("Reporte Venta"), new SimpleGrantedAuthority("ROLE_Asesor"));
        assertThat(val.verificarPermiso(permisos, "Reporte Venta")).isTrue();
        assertThat(val.verificarPermiso(permisos, "Ver lista matricula")).isFalse();
        assertThat(val.verificarPermiso(permisos, "ROLE_Administrador")).isFalse();
    }

    @Test
    void randomGradeStaysInTheRegularRange() {
        // 200 draws, each of which must lie between 16 and 20, both ends included.
        for (int i = 0; i < 200; i++) {
            assertThat(val.getnotaleatorio()).isBetween(16, 20);
        }
    }
}
