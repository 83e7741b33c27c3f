/*
 * Around-closure that runs VariablesDataPageQuery.executeBody for the captured query and JoinPoint
 * and returns whatever it returns.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VariablesDataPageQuery$ExecuteBodyClosure extends AroundClosure {

	public VariablesDataPageQuery$ExecuteBodyClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Argument values given to run play no part, and the order of entries in state is fixed.
		return VariablesDataPageQuery.executeBody(((VariablesDataPageQuery) state[0]), ((JoinPoint) state[1]));
	}
}
