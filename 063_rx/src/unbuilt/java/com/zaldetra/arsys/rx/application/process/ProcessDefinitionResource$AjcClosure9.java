/*
 * Lets around advice proceed into ProcessDefinitionResource.put_aroundBody8, taking the resource,
 * its arguments and the JoinPoint from the state array that AroundClosure keeps.
 */
package com.zaldetra.arsys.rx.application.process;

import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessDefinitionResource$AjcClosure9 extends AroundClosure {
	public ProcessDefinitionResource$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// The state order is resource, AsyncResponse, String, ProcessDefinition, HttpHeaders,
		// JoinPoint.
		ProcessDefinitionResource.put_aroundBody8((ProcessDefinitionResource) state[0], (AsyncResponse) state[1], (String) state[2],
				(ProcessDefinition) state[3], (HttpHeaders) state[4], (JoinPoint) state[5]);
		// The advice always gets null back from this proceed, whatever the body does.
		return null;
	}
}
