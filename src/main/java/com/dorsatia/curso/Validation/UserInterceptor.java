/*
 * Spring MVC interceptor that, after a controller returns, adds the signed-in user's data from
 * UserService under the model key usuario. It skips requests with no view, redirects, and
 * anonymous or unauthenticated users.
 */
package com.dorsatia.curso.Validation;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

import com.dorsatia.curso.service.UserService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Hands the signed-in user to every page, for the menu's name and photo.
 */
public class UserInterceptor implements HandlerInterceptor {

    private final UserService userService;

    public UserInterceptor(UserService userService) {
        this.userService = userService;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
            ModelAndView modelAndView) {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // The anonymous-token check is needed because Spring Security marks anonymous users as
        // authenticated, so isAuthenticated alone would let them through.
        if (modelAndView != null && modelAndView.getViewName() != null && !modelAndView.getViewName().startsWith("redirect:")
                && auth != null && auth.isAuthenticated() && !(auth instanceof AnonymousAuthenticationToken)) {
            modelAndView.addObject("usuario", userService.getinfouser());
        }
    }
}
