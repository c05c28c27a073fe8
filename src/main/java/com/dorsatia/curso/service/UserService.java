package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.UserEntity;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.GrantedAuthority;

/**
 * Ids appear as long, Long, int and String across these methods; match each signature.
 */
public interface UserService {
    void save(UserEntity user);
    Optional<UserEntity> getUsuarioID(long id);
    String getRol(String username);
    String fecactual();
    String horaactual();
    int existemail(String email);
    /**
     * getinfouser and getidpersona take no argument, so the user they describe is chosen inside
     * the implementation.
     */
    UserEntity getinfouser();
    Page<Map<String, Object>> getUser(String bus, Pageable pageable);
    void editUser(UserEntity user);
    void CambiarEstado(String username,String estado);
    int existeuser(String username);
    void saveRol(int idrol, Long iduser);
    /**
     * Takes a boxed Long, so null compiles here, unlike the primitive long in getUsuarioID.
     */
    void deleteRol(Long iduser);
    List<Map<String, Object>> getRoles();
    int existeusername(String usernombre);
    /**
     * The second parameter, nom, is an int.
     */
    int existeusernamedit(String usernombre,int nom);
    void editusername(String usernombre,int idper,String username);
    void guardarusuario(String usernombre, String pass, String rol, String correo, String dni);
    UserEntity getUsuario(String username);
    String getUsername(String username);
    String getNombre(String username);
    String getidpersona();
    UserEntity findByUsername(String nombre);
    String getNombreusu(String username);
    /**
     * Cambiarpassword keys by email; cambiarcontrasena below keys by an idusu String, with the
     * password first.
     */
    void Cambiarpassword(String email,String password);
    void cambiarcontrasena(String pass,String idusu);
    List<Map<String, String>> guardarbanco(String correo, String dni, String banco, String monto);
    List<Map<String, String>> editarbanco(String correo, String dni, String banco, String monto, String idben);
    List<Map<String, String>> getbanco(String banco);
    List<Map<String, String>> getcuenta(String idban);
    void guardarhistorial(String nomban, String nomcat, String monto, String motivo);
    void editarhistorial(String monto, String motivo, String cuenta, String idhis);
    void cancelarhistorial(String motivo, String cue, String hist);
    List<Map<String, String>> gethistorial(String cuenta);
    List<Map<String, String>> guardarpago(String correo, String dni, String banco);
    void editarpago(String correo, String dni, String banco);
    List<Map<String, String>> getpagos(String banco);
    List<Map<String, String>> getcategoria();
    int existenum(String congreso);
    int existenumid(String congreso, String idcon);
    void editar(String nom, String ape, String con, String co, String fec,String idpro);
    void editarall(String nom,String ape,String tele,String dir,String email,String idpro,String fec);
    void guardar(String tele, String nom, String ape, String dir, String email,String fec,String iduse,String idban);
    List<Map<String, Object>> getUsersActivo();
    /**
     * Returns Spring Security authorities, usable wherever GrantedAuthority collections are
     * expected.
     */
    Collection<? extends GrantedAuthority> getPermiso();
}
