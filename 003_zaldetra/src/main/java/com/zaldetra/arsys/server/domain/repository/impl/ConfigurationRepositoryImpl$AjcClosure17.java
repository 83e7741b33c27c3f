/*
 * Resumes isAppsUpgradeInProgress. run takes the repository from args[0] and the join point from
 * state[1], calls aroundBody16, and boxes the boolean result so that run can return it as an
 * Object.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConfigurationRepositoryImpl$AjcClosure17 extends AroundClosure {

    public ConfigurationRepositoryImpl$AjcClosure17(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(ConfigurationRepositoryImpl.isAppsUpgradeInProgress_aroundBody16((ConfigurationRepositoryImpl) args[0], (JoinPoint) state[1]));
    }
}
