/*
 * Wraps a pending call to DocumentDefinitionResource's post body as an AspectJ around closure, so
 * that advice can proceed later by calling run, which unpacks the saved state and forwards it.
 */
package com.zaldetra.arsys.rx.application.document;

import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure1 extends AroundClosure {

	public DocumentDefinitionResource$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The state slots must hold, in order, the resource, async response, URI info, definition
		// and join point; any other type in a slot throws ClassCastException.
		return DocumentDefinitionResource.post_aroundBody0((DocumentDefinitionResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (DocumentDefinition) state[3], (JoinPoint) state[4]);
	}
}
