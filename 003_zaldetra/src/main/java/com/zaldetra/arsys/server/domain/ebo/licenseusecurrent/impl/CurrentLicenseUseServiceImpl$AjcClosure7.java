/*
 * Closure for update through body 6: the instance, ConfigurationInfo and JoinPoint all come from
 * captured state[0] to state[2], not from run's args, and the result is always null.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure7 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure7(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.update_aroundBody6((CurrentLicenseUseServiceImpl) state[0], (ConfigurationInfo) state[1],   (JoinPoint) state[2]); return null;  } }
