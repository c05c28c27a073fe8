/*
 * Exercises the public person-lookup API with no signed-in user, checking the status and message
 * carried in the JSON body. The status travels as a string: 200 with the client data on a hit, 204
 * with a message on a miss, and 400 on a bad document or type. The type is accepted in lower case
 * too. A document's length must fit its type, so an 11-digit number sent as DNI is refused rather
 * than searched.
 */
package com.dorsatia.curso.Controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** J28: client lookup by DNI or RUC, public (no sign-in); seed clients 900 (DNI) and 902 (RUC). */
@SpringBootTest
@AutoConfigureMockMvc
class ApiJobTest {
    @Autowired
    MockMvc mvc;

    /**
     * Sends both query parameters; every assertion reads the body, not the HTTP status.
     */
    ResultActions buscar(String tip, String doc) throws Exception {
        return mvc.perform(get("/api/v1/personas").param("tip", tip).param("doc", doc));
    }

    @Test
    void findsAClientByDniOrRuc() throws Exception {
        buscar("DNI", "72900001").andExpect(jsonPath("$.status").value("200"))
                .andExpect(jsonPath("$.data.idcliente").value(900)).andExpect(jsonPath("$.data.nombre").value("Elena"));
        buscar("ruc", "20790000901").andExpect(jsonPath("$.status").value("200"))
                .andExpect(jsonPath("$.data.nombre").value("Servicios Norte S.A.C."));
        buscar("DNI", "20790000901").andExpect(jsonPath("$.status").value("400"));
        buscar("DNI", "72999999").andExpect(jsonPath("$.status").value("204")).andExpect(jsonPath("$.msj").value("No se encontraron resultados"));
        // An 11-digit number that matches no client gives 204, not 400, so a well-formed RUC
        // reaches the search.
        buscar("RUC", "72900001000").andExpect(jsonPath("$.status").value("204"));
    }

    @Test
    void checksTheDocument() throws Exception {
        buscar("DNI", "").andExpect(jsonPath("$.status").value("400")).andExpect(jsonPath("$.msj").value("El campo DNI es obligatorio"));
        // An 8-character value holding a letter gets the numeric message, while a 3-digit one gets
        // the length message.
        buscar("DNI", "7290000A").andExpect(jsonPath("$.msj").value("El campo DNI debe ser numérico"));
        buscar("DNI", "123").andExpect(jsonPath("$.msj").value("El campo DNI debe tener 8 caractéres"));
        buscar("RUC", "2079000090").andExpect(jsonPath("$.msj").value("El campo RUC debe tener 11 caractéres"));
        // A document type other than DNI or RUC is refused with 400 even when the number itself
        // would pass as a DNI.
        buscar("CE", "72900001").andExpect(jsonPath("$.status").value("400")).andExpect(jsonPath("$.msj").value("El tipo de documento debe ser DNI o RUC"));
    }
}
