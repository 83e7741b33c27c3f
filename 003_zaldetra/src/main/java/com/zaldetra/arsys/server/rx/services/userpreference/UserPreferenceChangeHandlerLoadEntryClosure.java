/*
 * Innermost closure of the entry load path: run takes the handler from args[0] and the context,
 * locator and join point from stored state slots 1 to 3, then returns the Entry that
 * loadEntryInCurrentTransaction reads.
 */
package com.zaldetra.arsys.server.rx.services.userpreference;

import org.aspectj.runtime.internal.AroundClosure;

public class UserPreferenceChangeHandlerLoadEntryClosure extends AroundClosure { 
	public UserPreferenceChangeHandlerLoadEntryClosure(java.lang.Object[] args) { 
		super(args); 
	}
	
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = super.state;
		return com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler.loadEntryInCurrentTransaction(((com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler) args[0]), ((com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext) state[1]), ((com.zaldetra.arsys.domain.locators.EntryLocator) state[2]), ((org.aspectj.lang.JoinPoint) state[3]));
	}
}
