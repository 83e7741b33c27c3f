/*
 * Lets AspectJ around advice proceed into WebhookCallbackProcessorResource.get_aroundBody2 and
 * hands back its return value.
 */
package com.zaldetra.arsys.rx.application.webhook.consumer;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookCallbackProcessorResource$AjcClosure3 extends AroundClosure {
	public WebhookCallbackProcessorResource$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Six slots: resource, HttpHeaders, UriInfo, two Strings, then the JoinPoint.
		Object ret = WebhookCallbackProcessorResource.get_aroundBody2((WebhookCallbackProcessorResource)state[0], (HttpHeaders)state[1], (UriInfo)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
		return ret;
	}
}
