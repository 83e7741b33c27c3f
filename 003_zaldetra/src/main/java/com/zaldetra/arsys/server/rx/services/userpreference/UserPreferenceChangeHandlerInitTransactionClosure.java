/*
 * Adapts the first stage of UserPreferenceChangeHandler.init to an AroundClosure: run reads the
 * handler and join point from stored state slots 0 and 1, calls runInitInTransaction, and returns
 * null because init returns nothing.
 */
package com.zaldetra.arsys.server.rx.services.userpreference;

import org.aspectj.runtime.internal.AroundClosure;

public class UserPreferenceChangeHandlerInitTransactionClosure extends AroundClosure { 
	public UserPreferenceChangeHandlerInitTransactionClosure(java.lang.Object[] args) { 
		super(args); 
	}
	 public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = super.state;
		com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler.runInitInTransaction(((com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler) state[0]), ((org.aspectj.lang.JoinPoint) state[1]));
		return null;
	 }
}
