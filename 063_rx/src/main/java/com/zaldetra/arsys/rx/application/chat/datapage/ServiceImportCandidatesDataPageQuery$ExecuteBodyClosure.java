/*
 * Closure through which the transaction aspect runs
 * ServiceImportCandidatesDataPageQuery.executeBody.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceImportCandidatesDataPageQuery$ExecuteBodyClosure extends
		AroundClosure {
	public ServiceImportCandidatesDataPageQuery$ExecuteBodyClosure(
			Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The run arguments are ignored. The state array must hold the query at index 0 and the
		// join point at index 1, in the order the creator packed them.
		Object[] state = this.state;
		return ServiceImportCandidatesDataPageQuery.executeBody(
				(ServiceImportCandidatesDataPageQuery) state[0],
				(JoinPoint) state[1]);
	}
}
