/*
 * Closure that the transaction aspect runs: it takes the query from slot 0 and the join point from
 * slot 1 of its state and calls fetchDataPage.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentViewDefinitionDataPageQueryFetchClosure extends AroundClosure {

	public BundleContentViewDefinitionDataPageQueryFetchClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleContentViewDefinitionDataPageQuery.fetchDataPage((BundleContentViewDefinitionDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
