/*
 * Wires Spring Security for the program and guards every other path. Users are loaded by name
 * through UserService, and passwords are checked with BCrypt, so stored passwords must already be
 * BCrypt hashes. The sign-in success handler and the logout handler each look the user up again by
 * name to get its id as a string for SessionService. @EnableMethodSecurity lets the authorities
 * built here guard annotated methods.
 */
package com.dorsatia.curso.Config;

import com.dorsatia.curso.Entity.EstadoEnum;
import com.dorsatia.curso.Entity.UserEntity;
import com.dorsatia.curso.service.SessionService;
import com.dorsatia.curso.service.UserService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Form sign-in against the users of the database. A user's authorities are its roles' permission
 * names plus ROLE_ and the role name. The work session is opened at sign-in and closed at sign-out.
 */
@Configuration
@EnableMethodSecurity
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, UserService userService,
            SessionService sessionService) throws Exception {
        // Only these patterns are open. "/error" is open so error pages can render for visitors
        // who are not signed in.
        http.authorizeHttpRequests(auth -> auth
                .requestMatchers("/diplomadofisico/registro/**", "/terminos-y-condiciones/**",
                        "/aulavirtual/certificado/**", "/api/v1/personas", "/img/**", "/error").permitAll()
                .anyRequest().authenticated())
            .formLogin(form -> form.successHandler((request, response, auth) -> {
                // This handler replaces the default one, so every sign-in lands on /inicio rather
                // than on the page first requested. If the lookup or abrirsession throws, no
                // redirect is sent.
                sessionService.abrirsession(idusuario(userService, auth));
                response.sendRedirect(request.getContextPath() + "/inicio");
            }))
            .logout(logout -> logout.addLogoutHandler((request, response, auth) -> {
                // auth is null when logout is requested without a signed-in user, and then no
                // session is closed.
                if (auth != null) {
                    sessionService.cerrarsession(idusuario(userService, auth));
                }
            }));
        return http.build();
    }

    /**
     * Precondition: the name belongs to an existing user, which holds for names that passed
     * userDetailsService. An id of 15 becomes "15".
     */
    private static String idusuario(UserService userService, Authentication auth) {
        return String.valueOf(userService.findByUsername(auth.getName()).getId());
    }

    @Bean
    public UserDetailsService userDetailsService(UserService userService) {
        return username -> {
            UserEntity user = userService.findByUsername(username);
            // Throwing here makes Spring treat the sign-in as failed credentials instead of
            // passing on a null user.
            if (user == null) {
                throw new UsernameNotFoundException(username);
            }
            List<GrantedAuthority> authorities = new ArrayList<>();
            user.getRoles().forEach(role -> {
                // Example: a role ADMIN holding permission READ gives the authorities ROLE_ADMIN
                // and READ. Duplicate permission names across roles are added twice.
                authorities.add(new SimpleGrantedAuthority("ROLE_" + role.getRole()));
                role.getPermissionList().forEach(p -> authorities.add(new SimpleGrantedAuthority(p.getName())));
            });
            // Any estado other than ACTIVO, null included, marks the account disabled, and Spring
            // refuses the sign-in.
            return User.withUsername(user.getUsername()).password(user.getPassword())
                    .disabled(user.getEstado() != EstadoEnum.ACTIVO).authorities(authorities).build();
        };
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }
}
