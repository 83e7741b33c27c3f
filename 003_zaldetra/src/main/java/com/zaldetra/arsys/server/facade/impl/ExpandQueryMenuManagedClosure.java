/*
 * Wraps the AR-managed step of the query chain for the access-control interceptor, unpacking the
 * six state slots in the order the facade fills them.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ExpandQueryMenuManagedClosure extends AroundClosure {
	public ExpandQueryMenuManagedClosure(Object[] _state) {
		super(_state);
	}

	/**
	 * Slot 3 holds the boxed maxEntries, which is unboxed here before the call.
	 */
	public Object run(Object[] _args) {
		Object[] state = this.state;
		ExpandMenuFacadeImpl.expandQueryMenuManaged(
			(ExpandMenuFacadeImpl)state[ 0 ],
			(CallContext)state[ 1 ],
			(Menu)state[ 2 ],
			Conversions.intValue(state[ 3 ]),
			(Value)state[ 4 ],
			(JoinPoint) state[ 5 ]
		);	return null;
	}
}
