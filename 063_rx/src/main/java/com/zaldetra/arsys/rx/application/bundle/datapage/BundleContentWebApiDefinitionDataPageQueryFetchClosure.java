/*
 * Closure that the transaction aspect runs: it takes the query from slot 0 and the join point from
 * slot 1 of its state and calls fetchDataPage.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentWebApiDefinitionDataPageQueryFetchClosure extends AroundClosure {

	public BundleContentWebApiDefinitionDataPageQueryFetchClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleContentWebApiDefinitionDataPageQuery.fetchDataPage((BundleContentWebApiDefinitionDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
