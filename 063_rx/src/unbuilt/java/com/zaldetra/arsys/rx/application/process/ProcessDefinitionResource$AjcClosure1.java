/*
 * Lets around advice proceed into ProcessDefinitionResource.post_aroundBody0 by unpacking the
 * values held in AroundClosure's state array and returning that method's result.
 */
package com.zaldetra.arsys.rx.application.process;

import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessDefinitionResource$AjcClosure1 extends AroundClosure {
	public ProcessDefinitionResource$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// The state order is resource, AsyncResponse, UriInfo, ProcessDefinition, JoinPoint, and
		// any mismatch throws ClassCastException.
		return ProcessDefinitionResource.post_aroundBody0((ProcessDefinitionResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2],
				(ProcessDefinition) state[3], (JoinPoint) state[4]);
	}
}
