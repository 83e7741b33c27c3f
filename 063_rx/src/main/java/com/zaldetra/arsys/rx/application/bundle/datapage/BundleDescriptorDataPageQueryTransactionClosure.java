/*
 * Closure that the access aspect proceeds into: it casts the query and the join point from its
 * state and calls runInTransaction.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDescriptorDataPageQueryTransactionClosure extends AroundClosure {

	public BundleDescriptorDataPageQueryTransactionClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleDescriptorDataPageQuery.runInTransaction((BundleDescriptorDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
