/*
 * Carries the metadata endpoint's arguments from getAttachmentMetadataWithApiTracer into the
 * access-control layer when ApiTracerAspect proceeds.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetAttachmentMetadataAccessControlClosure extends AroundClosure {

	public LiveChatResource$GetAttachmentMetadataAccessControlClosure(Object[] state) {
		super(state);
	}

	/**
	 * Uses three slots (resource, uriInfo, point) matching the array built by the tracer layer;
	 * args is ignored.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource)state[0]);
		UriInfo uriInfo = ((UriInfo)state[1]);
		JoinPoint point = (JoinPoint)state[2];
		return LiveChatResource.getAttachmentMetadataWithAccessControl(resource, uriInfo, point);
	}

}
