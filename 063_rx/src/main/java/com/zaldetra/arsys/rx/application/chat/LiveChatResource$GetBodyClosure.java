/*
 * Innermost get closure: getWithTransaction passes it to TransactionMangerAspect, and proceeding
 * runs getChatUrl inside the instance transaction.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetBodyClosure extends AroundClosure {

	public LiveChatResource$GetBodyClosure(Object[] state) {
		super(state);
	}

	/**
	 * Reads the six slots in the order getWithTransaction fills them: resource, uriInfo, app name,
	 * user id, screen name, point; args is ignored.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource)state[0]);
		UriInfo uriInfo = ((UriInfo)state[1]);
		String embeddedAppName = ((String)state[2]);
		String userId = ((String)state[3]);
		String screenName = ((String)state[4]);
		JoinPoint point = (JoinPoint)state[5];
		return LiveChatResource.getChatUrl(resource, uriInfo, embeddedAppName, userId, screenName, point);
	}

}
