/*
 * Lets around advice proceed into ProcessDefinitionResource.get_aroundBody20 and hands back that
 * method's result, using the values held in AroundClosure's state array.
 */
package com.zaldetra.arsys.rx.application.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessDefinitionResource$AjcClosure21 extends AroundClosure {
	public ProcessDefinitionResource$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// The state order is resource, String, String, JoinPoint.
		return ProcessDefinitionResource.get_aroundBody20((ProcessDefinitionResource) state[0], (String) state[1], (String) state[2],
				(JoinPoint) state[3]);
	}
}
