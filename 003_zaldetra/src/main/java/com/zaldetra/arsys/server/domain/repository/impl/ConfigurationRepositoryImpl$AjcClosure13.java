/*
 * Resumes isServerAllowedToStart. run casts args[0] to the repository, and state slots 1 and 2 to
 * the String and the join point, then calls aroundBody12. Conversions.booleanObject boxes the
 * boolean result because run must return an Object.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConfigurationRepositoryImpl$AjcClosure13 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure13(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(ConfigurationRepositoryImpl.isServerAllowedToStart_aroundBody12((ConfigurationRepositoryImpl) args[0], (String) state[1], (JoinPoint) state[2]));
    }
}
