/*
 * Resumes isAppsUpgradeInProgress. run takes the repository from state[0] instead of args and the
 * join point from state[1], calls aroundBody18, and boxes the boolean result for the Object
 * return.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConfigurationRepositoryImpl$AjcClosure19 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure19(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(ConfigurationRepositoryImpl.isAppsUpgradeInProgress_aroundBody18((ConfigurationRepositoryImpl) state[0], (JoinPoint) state[1]));
    }
}
