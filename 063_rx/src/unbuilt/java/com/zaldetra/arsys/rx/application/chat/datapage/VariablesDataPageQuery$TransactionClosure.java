/*
 * Around-closure whose run calls VariablesDataPageQuery.executeTransactionBody with the query and
 * JoinPoint it was built with.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VariablesDataPageQuery$TransactionClosure extends AroundClosure {

	public VariablesDataPageQuery$TransactionClosure(Object[] state) {
		// AroundClosure keeps this array as its state field, which run reads back later.
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		return VariablesDataPageQuery.executeTransactionBody(((VariablesDataPageQuery) state[0]), ((JoinPoint) state[1]));
	}
}
