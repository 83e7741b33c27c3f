/*
 * First closure of the entry load path: run reads the handler, context, locator and join point
 * from state slots 0 to 3, in the order getEntryInNewTransaction stores them, and returns the
 * Entry from loadEntryInNewTransaction.
 */
package com.zaldetra.arsys.server.rx.services.userpreference;

import org.aspectj.runtime.internal.AroundClosure;

public class UserPreferenceChangeHandlerLoadEntryInTransactionClosure extends AroundClosure { 
	public UserPreferenceChangeHandlerLoadEntryInTransactionClosure(java.lang.Object[] args) { 
		super(args); 
	}
	
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = super.state;
		return com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler.loadEntryInNewTransaction(((com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler) state[0]), ((com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext) state[1]), ((com.zaldetra.arsys.domain.locators.EntryLocator) state[2]), ((org.aspectj.lang.JoinPoint) state[3]));
	}
}
