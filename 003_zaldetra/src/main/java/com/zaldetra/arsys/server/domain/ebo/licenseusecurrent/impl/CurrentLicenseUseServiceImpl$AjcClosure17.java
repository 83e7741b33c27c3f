/*
 * Closure for updateUserLicense: run reads the instance, the user name String, the UserLicense and
 * the JoinPoint from captured state[0] to state[3], in that order, and ignores its args, so
 * proceeding always yields null.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.domain.license.UserLicense;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure17 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure17(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.updateUserLicense_aroundBody16((CurrentLicenseUseServiceImpl) state[0], (String) state[1], (UserLicense) state[2],   (JoinPoint) state[3]); return null;  } }
