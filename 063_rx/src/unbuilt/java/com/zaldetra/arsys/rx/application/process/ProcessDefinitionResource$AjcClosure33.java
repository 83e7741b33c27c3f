/*
 * Lets around advice proceed into ProcessDefinitionResource.getOutputParams_aroundBody32 and
 * returns its result unchanged.
 */
package com.zaldetra.arsys.rx.application.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessDefinitionResource$AjcClosure33 extends AroundClosure {
	public ProcessDefinitionResource$AjcClosure33(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// The state is read as resource, a single String, then the JoinPoint at index 2.
		return ProcessDefinitionResource.getOutputParams_aroundBody32((ProcessDefinitionResource) state[0], (String) state[1],
				(JoinPoint) state[2]);
	}
}
