/*
 * Around closure for cleanUserInNonServerGroupOrDisablement: run ignores its args and passes the
 * instance, Entry and JoinPoint captured in state[0], state[1] and state[2] to the body, then
 * returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentLicenseUseServiceImpl$AjcClosure11 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure11(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.cleanUserInNonServerGroupOrDisablement_aroundBody10((CurrentLicenseUseServiceImpl) state[0], (Entry) state[1],   (JoinPoint) state[2]); return null;  } }
