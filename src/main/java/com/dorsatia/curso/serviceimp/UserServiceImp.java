/*
 * Gives the current date and time as strings, and resolves the signed-in user from Spring
 * Security's context. getinfouser takes the current Authentication's name and looks it up through
 * findByUsername, which turns an absent user into null. getPermiso returns that same
 * Authentication's authorities. Both reads dereference the context's authentication without a
 * check, so they need an authenticated request thread.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.UserEntity;
import com.dorsatia.curso.Repository.UserRepository;
import com.dorsatia.curso.service.UserService;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class UserServiceImp implements UserService {
    private final UserRepository userrepo;

    @Override
    public String fecactual() {
        // ISO yyyy-MM-dd text in the JVM's default zone.
        return LocalDate.now().toString();
    }

    @Override
    public String horaactual() {
        // 24-hour clock with seconds and no fraction, e.g. 14:05:09.
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** The signed-in user. */
    @Override
    public UserEntity getinfouser() {
        return findByUsername(SecurityContextHolder.getContext().getAuthentication().getName());
    }

    @Override
    public UserEntity findByUsername(String nombre) {
        // An unknown name yields null rather than an exception, so callers such as getinfouser
        // must handle null.
        return userrepo.findByUsername(nombre).orElse(null);
    }

    @Override
    public List<Map<String, Object>> getUsersActivo() {
        return userrepo.getUsersActivo();
    }

    @Override
    public Collection<? extends GrantedAuthority> getPermiso() {
        return SecurityContextHolder.getContext().getAuthentication().getAuthorities();
    }
}
