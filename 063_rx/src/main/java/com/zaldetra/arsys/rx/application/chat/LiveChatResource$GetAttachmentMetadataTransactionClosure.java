/*
 * Links metadata access control to the transaction layer: AccessControlAspect proceeds with this
 * closure to enter getAttachmentMetadataWithTransaction.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetAttachmentMetadataTransactionClosure extends
	AroundClosure {

	public LiveChatResource$GetAttachmentMetadataTransactionClosure(
			Object[] state) {
		super(state);
	}

	/**
	 * Slot order resource, uriInfo, point must match the array built in
	 * getAttachmentMetadataWithAccessControl.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource) state[0]);
		UriInfo uriInfo = ((UriInfo) state[1]);
		JoinPoint point = (JoinPoint) state[2];
		return LiveChatResource.getAttachmentMetadataWithTransaction(resource, uriInfo,
				point);
	}

}
