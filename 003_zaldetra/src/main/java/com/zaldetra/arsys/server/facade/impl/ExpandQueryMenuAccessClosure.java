/*
 * Wraps the access-check step of expandQueryMenu for the tracing advice. It reads six state slots
 * and unboxes maxEntries from slot 3 with Conversions.intValue.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ExpandQueryMenuAccessClosure extends AroundClosure {
	public ExpandQueryMenuAccessClosure(Object[] _state) {
		super(_state);
	}

	/**
	 * Returns null because the chain ends in a void call, and _args is not read.
	 */
	public Object run(Object[] _args) {
		Object[] state = this.state;
		ExpandMenuFacadeImpl.expandQueryMenuAccessChecked(
			(ExpandMenuFacadeImpl)state[ 0 ],
			(CallContext)state[ 1 ],
			(Menu)state[ 2 ],
			Conversions.intValue(state[ 3 ]),
			(Value)state[ 4 ],
			(JoinPoint) state[ 5 ]
		);	return null;
	}
}
