/*
 * Innermost closure of the single-entry delete chain, run from inside the transaction aspect's
 * around advice. It calls deleteOneEntryBody with the service read from the arguments given to run
 * and the other four values from the state captured at construction.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ARNativeTransactionServiceImpl$DeleteOneEntryBodyClosure extends AroundClosure {

	public ARNativeTransactionServiceImpl$DeleteOneEntryBodyClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ARNativeTransactionServiceImpl.deleteOneEntryBody(
			(ARNativeTransactionServiceImpl) args[0],
			(CallContext) state[1], (EntryLocator) state[2], (String) state[3],
			(JoinPoint) state[4]);
		return null;
	}
}
