/*
 * Lets around advice proceed into ProcessDefinitionResource.delete_aroundBody42 by unpacking the
 * resource and its arguments from AroundClosure's state array.
 */
package com.zaldetra.arsys.rx.application.process;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessDefinitionResource$AjcClosure43 extends AroundClosure {
	public ProcessDefinitionResource$AjcClosure43(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// The four state entries are read as resource, AsyncResponse, String and JoinPoint.
		ProcessDefinitionResource.delete_aroundBody42((ProcessDefinitionResource) state[0], (AsyncResponse) state[1], (String) state[2],
				(JoinPoint) state[3]);
		// Nothing from the body is passed on, so the advice always receives null.
		return null;
	}
}
