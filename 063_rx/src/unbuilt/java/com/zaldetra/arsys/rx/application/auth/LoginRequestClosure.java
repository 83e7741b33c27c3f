/*
 * Lets AspectJ around advice proceed with a login by forwarding the captured state to
 * LoginRequestResource.doPost.
 */
package com.zaldetra.arsys.rx.application.auth;

import com.zaldetra.arsys.rx.services.auth.domain.LoginRequest;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs the login request body
public class LoginRequestClosure extends AroundClosure {

    public LoginRequestClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // State must hold the resource, headers, login request and join point in that order, or
        // the casts throw ClassCastException.
        Object[] state = super.state;
        return LoginRequestResource.doPost((LoginRequestResource) state[0], (HttpHeaders) state[1], (LoginRequest) state[2],
            (JoinPoint) state[3]);
    }
}
