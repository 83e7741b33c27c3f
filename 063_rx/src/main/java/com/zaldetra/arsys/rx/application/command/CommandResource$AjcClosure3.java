/*
 * An AspectJ around closure for the multipart post call. Its run method takes the resource, URI
 * info, headers, form data and join point from state slots 0 to 4 and passes them to postBody2.
 * That method reads the commandInstance field, throwing NotFoundException if it is missing or
 * empty, then executes the command.
 */
package com.zaldetra.arsys.rx.application.command;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class CommandResource$AjcClosure3 extends AroundClosure {

	public CommandResource$AjcClosure3(Object[] args) {
		super(args);

	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		CommandResource ajc$this = ((CommandResource) state[0]);
		UriInfo uriInfo = ((UriInfo) state[1]);
		HttpHeaders httpHeaders = ((HttpHeaders) state[2]);
		FormDataMultiPart formDataMultiPart = ((FormDataMultiPart) state[3]);
		JoinPoint thisJoinPoint = ((JoinPoint) state[4]);
		return CommandResource.postBody2(ajc$this, uriInfo, httpHeaders,
				formDataMultiPart, thisJoinPoint);
	}
}
