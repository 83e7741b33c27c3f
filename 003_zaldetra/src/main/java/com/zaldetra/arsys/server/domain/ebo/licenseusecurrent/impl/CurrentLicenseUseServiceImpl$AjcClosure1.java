/*
 * Around closure for init: run calls init_aroundBody0 with the instance taken from run's own
 * args[0] and the JoinPoint from captured state[1], then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure1 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure1(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.init_aroundBody0((CurrentLicenseUseServiceImpl) args[0], (JoinPoint) state[1]); return null;  } }
