/*
 * Lets AspectJ around advice proceed into WebhookDefinitionResource.delete_aroundBody26 with
 * arguments stored at construction.
 */
package com.zaldetra.arsys.rx.application.webhook;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookDefinitionResource$AjcClosure27 extends AroundClosure {
	public WebhookDefinitionResource$AjcClosure27(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Slots run resource, AsyncResponse, String, JoinPoint; null is returned because no value
		// is taken from the call.
		WebhookDefinitionResource.delete_aroundBody26((WebhookDefinitionResource)state[0], (AsyncResponse)state[1], (String)state[2], (JoinPoint)state[3]);
		return null;
	}
}
