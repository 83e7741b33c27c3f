/*
 * Innermost metadata closure: the transaction layer hands it to TransactionMangerAspect, and
 * proceeding runs getAttachmentMetadataBody inside that transaction.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetAttachmentMetadataBodyClosure extends AroundClosure {

	public LiveChatResource$GetAttachmentMetadataBodyClosure(Object[] state) {
		super(state);
	}

	/**
	 * Reads the three slots filled by getAttachmentMetadataWithTransaction; args is ignored.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource)state[0]);
		UriInfo uriInfo = ((UriInfo)state[1]);
		JoinPoint point = (JoinPoint)state[2];
		return LiveChatResource.getAttachmentMetadataBody(resource, uriInfo, point);
	}

}
