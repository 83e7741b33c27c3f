/*
 * Starts the metadata chain: getAttachmentMetadata passes this closure to DesignCallAspect, and
 * proceeding enters the tracer layer.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetAttachmentMetadataApiTracerClosure extends AroundClosure {

	public LiveChatResource$GetAttachmentMetadataApiTracerClosure(Object[] state) {
		super(state);
	}

	/**
	 * Slot order resource, uriInfo, point must match the array built in getAttachmentMetadata.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource)state[0]);
		UriInfo uriInfo = ((UriInfo)state[1]);
		JoinPoint point = (JoinPoint)state[2];
		return LiveChatResource.getAttachmentMetadataWithApiTracer(resource, uriInfo, point);
	}

}
