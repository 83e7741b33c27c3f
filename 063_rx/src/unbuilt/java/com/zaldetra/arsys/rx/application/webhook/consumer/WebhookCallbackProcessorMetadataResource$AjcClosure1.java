/*
 * Lets AspectJ around advice proceed into WebhookCallbackProcessorMetadataResource.get_aroundBody0
 * and returns its result unchanged.
 */
package com.zaldetra.arsys.rx.application.webhook.consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookCallbackProcessorMetadataResource$AjcClosure1 extends AroundClosure {
	public WebhookCallbackProcessorMetadataResource$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Only two slots: the resource and the JoinPoint.
		Object ret = WebhookCallbackProcessorMetadataResource.get_aroundBody0((WebhookCallbackProcessorMetadataResource)state[0], (JoinPoint)state[1]);
		return ret;
	}
}
