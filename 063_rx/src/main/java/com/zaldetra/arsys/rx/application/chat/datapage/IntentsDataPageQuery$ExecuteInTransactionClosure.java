/*
 * Closure through which the access control aspect runs IntentsDataPageQuery.executeInTransaction.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IntentsDataPageQuery$ExecuteInTransactionClosure extends
		AroundClosure {
	public IntentsDataPageQuery$ExecuteInTransactionClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The run arguments are ignored. The state array must hold the query at index 0 and the
		// join point at index 1, in the order the creator packed them.
		Object[] state = this.state;
		return IntentsDataPageQuery.executeInTransaction(
				(IntentsDataPageQuery) state[0],
				(JoinPoint) state[1]);
	}
}
