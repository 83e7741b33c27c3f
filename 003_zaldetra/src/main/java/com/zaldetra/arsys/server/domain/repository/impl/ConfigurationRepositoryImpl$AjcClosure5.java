/*
 * Resumes validateConfigurationInfo. run takes the repository from args[0] and the join point from
 * state[1], calls aroundBody4, and returns null since that body returns nothing.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationRepositoryImpl$AjcClosure5 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure5(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfigurationRepositoryImpl.validateConfigurationInfo_aroundBody4((ConfigurationRepositoryImpl) args[0], (JoinPoint) state[1]);
        return null;
    }
}
