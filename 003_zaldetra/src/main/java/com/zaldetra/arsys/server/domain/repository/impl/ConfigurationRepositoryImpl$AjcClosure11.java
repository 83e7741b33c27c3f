/*
 * Lets the AspectJ around-advice runtime resume getTransactionalServerInfo. run reads the
 * repository, ServerInfo, ConfigSettingType and join point from state slots 0 to 3 and ignores
 * args. It returns aroundBody10's result unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationRepositoryImpl$AjcClosure11 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure11(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return ConfigurationRepositoryImpl.getTransactionalServerInfo_aroundBody10((ConfigurationRepositoryImpl) state[0], (ServerInfo) state[1], (ConfigSettingType) state[2], (JoinPoint) state[3]);
    }
}
