/*
 * Innermost closure of init: run takes the handler from args[0] and the join point from state slot
 * 1, calls registerInitListener, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.userpreference;

import org.aspectj.runtime.internal.AroundClosure;

public class UserPreferenceChangeHandlerRegisterListenerClosure extends AroundClosure { 
	public UserPreferenceChangeHandlerRegisterListenerClosure(java.lang.Object[] args) { 
		super(args); 
	}
	 public java.lang.Object run(java.lang.Object[] args) {
		 Object[] state = super.state;
		 com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler.registerInitListener(((com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler) args[0]), ((org.aspectj.lang.JoinPoint) state[1]));
		return null;
	 }
}
