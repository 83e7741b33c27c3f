/*
 * Closure through which the access control aspect runs
 * ServiceImportCandidatesDataPageQuery.executeInTransaction.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceImportCandidatesDataPageQuery$ExecuteInTransactionClosure
		extends AroundClosure {
	public ServiceImportCandidatesDataPageQuery$ExecuteInTransactionClosure(
			Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The run arguments are ignored. The state array must hold the query at index 0 and the
		// join point at index 1, in the order the creator packed them.
		Object[] state = this.state;
		return ServiceImportCandidatesDataPageQuery.executeInTransaction(
				(ServiceImportCandidatesDataPageQuery) state[0],
				(JoinPoint) state[1]);
	}
}
