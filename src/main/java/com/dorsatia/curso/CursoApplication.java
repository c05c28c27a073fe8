/*
 * Starts the Spring Boot application. @EnableAsync makes @Async methods run on an executor, and
 * @EnableScheduling activates @Scheduled methods across the program.
 */
package com.dorsatia.curso;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableAsync
@EnableScheduling
public class CursoApplication {

    public static void main(String[] args) {
        SpringApplication.run(CursoApplication.class, args);
    }
}
