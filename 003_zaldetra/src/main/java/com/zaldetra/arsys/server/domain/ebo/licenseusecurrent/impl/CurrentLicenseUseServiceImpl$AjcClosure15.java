/*
 * Closure for deleteHistoricLicense through body 14: the instance, String and JoinPoint all come
 * from captured state[0] to state[2]; run's own args go unused, and it returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure15 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure15(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.deleteHistoricLicense_aroundBody14((CurrentLicenseUseServiceImpl) state[0], (String) state[1],   (JoinPoint) state[2]); return null;  } }
