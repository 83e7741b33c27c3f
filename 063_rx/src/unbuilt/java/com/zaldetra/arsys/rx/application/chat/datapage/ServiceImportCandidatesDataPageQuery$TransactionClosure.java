/*
 * An AspectJ around-closure whose run passes the stored query and JoinPoint to
 * executeTransactionBody and returns that method's result.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceImportCandidatesDataPageQuery$TransactionClosure extends AroundClosure {

	public ServiceImportCandidatesDataPageQuery$TransactionClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Only the captured state is used, so any arguments passed to run have no effect on this
		// call.
		return ServiceImportCandidatesDataPageQuery.executeTransactionBody(((ServiceImportCandidatesDataPageQuery) state[0]), ((JoinPoint) state[1]));
	}
}
