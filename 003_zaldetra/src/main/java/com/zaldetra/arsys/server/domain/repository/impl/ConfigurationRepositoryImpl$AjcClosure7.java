/*
 * Resumes validateConfigurationInfo. run takes the repository from state[0] and the join point
 * from state[1], calls aroundBody6, and returns null since that body returns nothing.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationRepositoryImpl$AjcClosure7 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure7(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfigurationRepositoryImpl.validateConfigurationInfo_aroundBody6((ConfigurationRepositoryImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
