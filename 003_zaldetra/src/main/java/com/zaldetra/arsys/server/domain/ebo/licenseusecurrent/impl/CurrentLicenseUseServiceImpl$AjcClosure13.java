/*
 * Closure for deleteHistoricLicense: the instance comes from run's args[0], but the String and
 * JoinPoint come from captured state[1] and state[2], so both arrays must be filled; returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure13 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure13(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.deleteHistoricLicense_aroundBody12((CurrentLicenseUseServiceImpl) args[0], (String) state[1],   (JoinPoint) state[2]); return null;  } }
