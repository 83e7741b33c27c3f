/*
 * Resumes getTransactionalServerInfo. run takes the repository from args[0] and the ServerInfo,
 * ConfigSettingType and join point from state slots 1 to 3. It returns aroundBody8's result
 * unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationRepositoryImpl$AjcClosure9 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure9(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return ConfigurationRepositoryImpl.getTransactionalServerInfo_aroundBody8((ConfigurationRepositoryImpl) args[0], (ServerInfo) state[1], (ConfigSettingType) state[2], (JoinPoint) state[3]);
    }
}
