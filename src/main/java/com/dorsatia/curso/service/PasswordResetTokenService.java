/*
 * Declares the password-reset operations on token Strings and UserEntity objects; only the user
 * lookup returns an Optional, so an unknown token can come back empty.
 */
package com.dorsatia.curso.service;

import com.dorsatia.curso.Entity.UserEntity;

import java.util.Optional;

public interface PasswordResetTokenService {
    String validatePasswordResetToken(String token);
    Optional<UserEntity> findUserByPasswordResetToken(String token);
    void resetPassword(UserEntity user, String newPassword);
    void createPasswordResetTokenForUser(UserEntity user, String token);
    void deletetoken(String token);
}
