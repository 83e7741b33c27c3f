/*
 * Closure for cleanUserInServerGroup: run passes the instance, Entry and JoinPoint captured in
 * state[0] to state[2] to cleanUserInServerGroup_aroundBody8, ignores its args, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure9 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure9(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.cleanUserInServerGroup_aroundBody8((CurrentLicenseUseServiceImpl) state[0], (Entry) state[1],   (JoinPoint) state[2]); return null;  } }
