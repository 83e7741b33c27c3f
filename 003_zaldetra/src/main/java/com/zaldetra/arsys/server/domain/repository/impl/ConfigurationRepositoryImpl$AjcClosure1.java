/*
 * Lets the AspectJ around-advice runtime resume initServerConfigurationFromSource. run takes the
 * repository from its own args[0] and the Configurator and join point from state slots 1 and 2,
 * calls aroundBody0, then returns null because that body returns nothing.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.configuration.Configurator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationRepositoryImpl$AjcClosure1 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure1(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfigurationRepositoryImpl.initServerConfigurationFromSource_aroundBody0((ConfigurationRepositoryImpl) args[0], (Configurator) state[1], (JoinPoint) state[2]);
        return null;
    }
}
