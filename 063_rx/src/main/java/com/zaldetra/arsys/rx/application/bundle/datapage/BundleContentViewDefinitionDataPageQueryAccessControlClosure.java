/*
 * Closure that the design-call monitor proceeds into: it casts the query from slot 0 and the join
 * point from slot 1 of its state and calls runWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentViewDefinitionDataPageQueryAccessControlClosure extends AroundClosure {

	public BundleContentViewDefinitionDataPageQueryAccessControlClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleContentViewDefinitionDataPageQuery.runWithAccessControl((BundleContentViewDefinitionDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
