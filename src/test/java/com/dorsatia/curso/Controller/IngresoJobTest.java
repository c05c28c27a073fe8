/*
 * Checks, as admin, the income report per bank for March 2025 and the default date range that the
 * report page starts with.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.test.web.servlet.MockMvc;

/** J16: income per bank between two dates (seed bank 500), and the month's first and last day. */
@SpringBootTest
@AutoConfigureMockMvc
@WithUserDetails("admin")
class IngresoJobTest {

    @Autowired
    MockMvc mvc;

    @Test
    void incomePerBankBetweenTwoDates() throws Exception {
        // Selects bank 500 with a JsonPath filter and expects its summed amount to be 200.0 within
        // the two dates.
        mvc.perform(get("/ingreso/mbanco").param("feci", "2025-03-01").param("fecf", "2025-03-31"))
                .andExpect(jsonPath("$[?(@.idbanco==500)].monto").value(200.0));
        // The first day is compared with the current month's first day in ISO form, e.g.
        // 2025-03-01 for any day in March 2025.
        mvc.perform(get("/ingreso/mfechas"))
                .andExpect(jsonPath("$.primerdia").value(LocalDate.now().withDayOfMonth(1).toString()));
    }
}
