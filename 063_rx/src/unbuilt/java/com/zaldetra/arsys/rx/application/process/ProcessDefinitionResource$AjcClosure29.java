/*
 * Lets around advice proceed into ProcessDefinitionResource.getInputParams_aroundBody28 and
 * returns its result unchanged.
 */
package com.zaldetra.arsys.rx.application.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessDefinitionResource$AjcClosure29 extends AroundClosure {
	public ProcessDefinitionResource$AjcClosure29(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// The three state entries are the resource, one String and the JoinPoint.
		return ProcessDefinitionResource.getInputParams_aroundBody28((ProcessDefinitionResource) state[0], (String) state[1],
				(JoinPoint) state[2]);
	}
}
