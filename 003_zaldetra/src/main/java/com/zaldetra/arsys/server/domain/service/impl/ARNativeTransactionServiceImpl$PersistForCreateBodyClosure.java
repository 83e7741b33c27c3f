/*
 * Innermost closure of the create chain, run from inside the transaction aspect's around advice.
 * It calls persistForCreateBody with the service read from the arguments given to run and the
 * remaining values from captured state, unboxing the flag at index 4 first.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ARNativeTransactionServiceImpl$PersistForCreateBodyClosure extends AroundClosure {

	public ARNativeTransactionServiceImpl$PersistForCreateBodyClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ARNativeTransactionServiceImpl.persistForCreateBody(
			(ARNativeTransactionServiceImpl) args[0],
			(WorkflowExecutorContext) state[1], (CallContext) state[2],
			(Entry) state[3],
			Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		return null;
	}
}
