/*
 * Closure that the design-call monitor proceeds into: it casts the query and the join point from
 * its state and calls runWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDescriptorDataPageQueryAccessControlClosure extends AroundClosure {

	public BundleDescriptorDataPageQueryAccessControlClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] theState) {
		Object[] state = this.state;
		return BundleDescriptorDataPageQuery.runWithAccessControl((BundleDescriptorDataPageQuery) state[0], (JoinPoint) state[1]);
	}
}
