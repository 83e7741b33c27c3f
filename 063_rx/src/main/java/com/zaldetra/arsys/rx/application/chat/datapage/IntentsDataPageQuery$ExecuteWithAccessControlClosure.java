/*
 * Closure through which DesignCallAspect runs IntentsDataPageQuery.executeWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IntentsDataPageQuery$ExecuteWithAccessControlClosure extends
		AroundClosure {
	public IntentsDataPageQuery$ExecuteWithAccessControlClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The run arguments are ignored. The state array must hold the query at index 0 and the
		// join point at index 1, in that order.
		Object[] state = this.state;
		return IntentsDataPageQuery.executeWithAccessControl(
				(IntentsDataPageQuery) state[0],
				(JoinPoint) state[1]);
	}
}
