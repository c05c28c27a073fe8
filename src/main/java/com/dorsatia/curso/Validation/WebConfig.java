/*
 * Registers a UserInterceptor, built with the injected UserService, in Spring MVC. No path
 * patterns are given, so it runs for every handled request. Spring supplies the service through
 * the single constructor.
 */
package com.dorsatia.curso.Validation;

import com.dorsatia.curso.service.UserService;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfig implements WebMvcConfigurer {

    private final UserService userInterface;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new UserInterceptor(userInterface));
    }

    public WebConfig(final UserService userInterface) {
        this.userInterface = userInterface;
    }
}
