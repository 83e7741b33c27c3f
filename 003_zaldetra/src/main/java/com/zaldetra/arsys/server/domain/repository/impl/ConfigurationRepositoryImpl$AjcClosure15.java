/*
 * Resumes isServerAllowedToStart. Unlike AjcClosure13, run takes the repository from state[0]
 * rather than from its args. It calls aroundBody14 and boxes the boolean result with
 * Conversions.booleanObject so that it can be returned as an Object.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConfigurationRepositoryImpl$AjcClosure15 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure15(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(ConfigurationRepositoryImpl.isServerAllowedToStart_aroundBody14((ConfigurationRepositoryImpl) state[0], (String) state[1], (JoinPoint) state[2]));
    }
}
