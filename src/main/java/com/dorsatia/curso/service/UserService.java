package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.UserEntity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.GrantedAuthority;

public interface UserService {
    String fecactual();
    String horaactual();
    /**
     * getinfouser takes no argument, so the user it describes is chosen inside the
     * implementation.
     */
    UserEntity getinfouser();
    UserEntity findByUsername(String nombre);
    List<Map<String, Object>> getUsersActivo();
    /**
     * Returns Spring Security authorities, usable wherever GrantedAuthority collections are
     * expected.
     */
    Collection<? extends GrantedAuthority> getPermiso();
}
