/*
 * Closure passed to the transaction manager when an entry is created in a transaction of its own.
 * Run unpacks the six captured values, turns the boxed flag at index 4 back into a boolean through
 * Conversions, calls persistForCreateAdvice, and returns null since that call has no result.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ARNativeTransactionServiceImpl$PersistForCreateAdviceClosure extends AroundClosure {

	public ARNativeTransactionServiceImpl$PersistForCreateAdviceClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ARNativeTransactionServiceImpl.persistForCreateAdvice(
			(ARNativeTransactionServiceImpl) state[0],
			(WorkflowExecutorContext) state[1], (CallContext) state[2],
			(Entry) state[3],
			Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		return null;
	}
}
