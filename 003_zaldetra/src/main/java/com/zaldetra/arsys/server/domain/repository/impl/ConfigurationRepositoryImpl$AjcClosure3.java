/*
 * Resumes initServerConfigurationFromSource. Unlike AjcClosure1, run takes the repository from
 * state[0], with the Configurator and join point in slots 1 and 2. It calls aroundBody2 and
 * returns null because that body returns nothing.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.configuration.Configurator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationRepositoryImpl$AjcClosure3 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure3(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfigurationRepositoryImpl.initServerConfigurationFromSource_aroundBody2((ConfigurationRepositoryImpl) state[0], (Configurator) state[1], (JoinPoint) state[2]);
        return null;
    }
}
