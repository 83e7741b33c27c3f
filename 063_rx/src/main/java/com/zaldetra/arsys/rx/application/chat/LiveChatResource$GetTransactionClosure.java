/*
 * Links get's access-control layer to its transaction layer: AccessControlAspect proceeds with
 * this closure to enter getWithTransaction.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetTransactionClosure extends AroundClosure {

	public LiveChatResource$GetTransactionClosure(Object[] state) {
		super(state);
	}

	/**
	 * Reads the six slots in the order getWithAccessControl fills them; args is ignored.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource)state[0]);
		UriInfo uriInfo = ((UriInfo)state[1]);
		String embeddedAppName = ((String)state[2]);
		String userId = ((String)state[3]);
		String screenName = ((String)state[4]);
		JoinPoint point = (JoinPoint)state[5];
		return LiveChatResource.getWithTransaction(resource, uriInfo, embeddedAppName, userId, screenName, point);
	}

}
