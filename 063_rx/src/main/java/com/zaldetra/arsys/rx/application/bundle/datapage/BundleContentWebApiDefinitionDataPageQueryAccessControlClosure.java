/*
 * Closure that the design-call monitor proceeds into: it casts the query from slot 0 and the join
 * point from slot 1 of its state and calls runWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentWebApiDefinitionDataPageQueryAccessControlClosure extends AroundClosure {

	public BundleContentWebApiDefinitionDataPageQueryAccessControlClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleContentWebApiDefinitionDataPageQuery.runWithAccessControl((BundleContentWebApiDefinitionDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
