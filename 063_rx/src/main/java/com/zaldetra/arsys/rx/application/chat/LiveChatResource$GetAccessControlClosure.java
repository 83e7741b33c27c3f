/*
 * Carries the get endpoint's arguments from getWithApiTracer into getWithAccessControl, so the
 * access-control layer runs when ApiTracerAspect proceeds with this closure.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetAccessControlClosure extends AroundClosure {

	public LiveChatResource$GetAccessControlClosure(Object[] state) {
		super(state);
	}

	/**
	 * Reads only state, whose slot order must match the array built in getWithApiTracer; args is
	 * ignored.
	 */
	public Object run(Object[] args) {LiveChatResource resource = ((LiveChatResource)state[0]);
		UriInfo uriInfo = ((UriInfo)state[1]);
		String embeddedAppName = ((String)state[2]);
		String userId = ((String)state[3]);
		String screenName = ((String)state[4]);
		JoinPoint point = (JoinPoint)state[5];
		return LiveChatResource.getWithAccessControl(resource, uriInfo, embeddedAppName, userId, screenName, point);
	}

}
