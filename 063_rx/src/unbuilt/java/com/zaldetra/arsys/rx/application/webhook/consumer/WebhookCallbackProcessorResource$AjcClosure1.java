/*
 * Lets AspectJ around advice proceed into WebhookCallbackProcessorResource.post_aroundBody0,
 * returning its result to the advice.
 */
package com.zaldetra.arsys.rx.application.webhook.consumer;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookCallbackProcessorResource$AjcClosure1 extends AroundClosure {
	public WebhookCallbackProcessorResource$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Seven slots in order: resource, HttpHeaders, UriInfo, three Strings, then the JoinPoint.
		Object ret = WebhookCallbackProcessorResource.post_aroundBody0((WebhookCallbackProcessorResource)state[0], (HttpHeaders)state[1], (UriInfo)state[2], (String)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
		return ret;
	}
}
