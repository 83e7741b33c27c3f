/*
 * Starts the get chain: the get endpoint hands this closure to DesignCallAspect, and proceeding
 * with it enters getWithApiTracer.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetApiTracerClosure extends AroundClosure {

	public LiveChatResource$GetApiTracerClosure(Object[] state) {
		super(state);
	}

	/**
	 * Slots are resource, uriInfo, embedded app name, user id, screen name, then the join point,
	 * exactly as get fills them.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource)state[0]);
		UriInfo uriInfo = ((UriInfo)state[1]);
		String embeddedAppName = ((String)state[2]);
		String userId = ((String)state[3]);
		String screenName = ((String)state[4]);
		JoinPoint point = (JoinPoint)state[5];
		return LiveChatResource.getWithApiTracer(resource, uriInfo, embeddedAppName, userId, screenName, point);
	}

}
