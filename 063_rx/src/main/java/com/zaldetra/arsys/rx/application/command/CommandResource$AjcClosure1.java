/*
 * An AspectJ around closure for the JSON post call. Its run method takes the resource, URI info,
 * headers, command JSON and join point from state slots 0 to 4 and passes them to postBody0, which
 * builds, executes and answers the command.
 */
package com.zaldetra.arsys.rx.application.command;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommandResource$AjcClosure1 extends AroundClosure {

	public CommandResource$AjcClosure1(Object[] args) {
		super(args);

	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		CommandResource ajc$this = ((CommandResource) state[0]);
		UriInfo uriInfo = ((UriInfo) state[1]);
		HttpHeaders httpHeaders = ((HttpHeaders) state[2]);
		String commandJson = ((String) state[3]);
		JoinPoint thisJoinPoint = ((JoinPoint) state[4]);
		return CommandResource.postBody0(ajc$this, uriInfo, httpHeaders,
				commandJson, thisJoinPoint);
	}
}
