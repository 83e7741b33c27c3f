/*
 * Closure handed to the transaction manager for a single-entry delete. Its run method unpacks the
 * service, call context, locator, form name and join point captured at construction, passes them
 * to deleteOneEntryAdvice, and returns null because that method has no result.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ARNativeTransactionServiceImpl$DeleteOneEntryAdviceClosure extends AroundClosure {

	public ARNativeTransactionServiceImpl$DeleteOneEntryAdviceClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ARNativeTransactionServiceImpl.deleteOneEntryAdvice(
			(ARNativeTransactionServiceImpl) state[0], (CallContext) state[1],
			(EntryLocator) state[2], (String) state[3], (JoinPoint) state[4]);
		return null;
	}
}
