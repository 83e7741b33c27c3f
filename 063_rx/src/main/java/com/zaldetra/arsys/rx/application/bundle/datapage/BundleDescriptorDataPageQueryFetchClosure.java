/*
 * Closure that the transaction aspect runs: it casts the query and the join point from its state
 * and calls fetchDataPage.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDescriptorDataPageQueryFetchClosure extends AroundClosure {

	public BundleDescriptorDataPageQueryFetchClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleDescriptorDataPageQuery.fetchDataPage((BundleDescriptorDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
