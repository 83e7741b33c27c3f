/*
 * Closure for update: the instance comes from run's args[0], while the ConfigurationInfo and
 * JoinPoint come from captured state[1] and state[2]; update_aroundBody4 runs, then null is
 * returned.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure5 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure5(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.update_aroundBody4((CurrentLicenseUseServiceImpl) args[0], (ConfigurationInfo) state[1],   (JoinPoint) state[2]); return null;  } }
