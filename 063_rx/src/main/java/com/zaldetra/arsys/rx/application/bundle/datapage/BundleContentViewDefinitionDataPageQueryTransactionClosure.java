/*
 * Closure that the access aspect proceeds into: it casts the query from slot 0 and the join point
 * from slot 1 of its state and calls runInTransaction.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentViewDefinitionDataPageQueryTransactionClosure extends AroundClosure {

	public BundleContentViewDefinitionDataPageQueryTransactionClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleContentViewDefinitionDataPageQuery.runInTransaction((BundleContentViewDefinitionDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
