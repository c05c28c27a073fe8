/*
 * Fails only if the full application context cannot start; the test body is empty.
 */
package com.dorsatia.curso;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class CursoApplicationTests {

    @Test
    void contextLoads() {
    }
}
