/*
 * Lets AspectJ around advice proceed into WebhookDefinitionResource.delete_aroundBody30 with
 * captured arguments, yielding null.
 */
package com.zaldetra.arsys.rx.application.webhook;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookDefinitionResource$AjcClosure31 extends AroundClosure {
	public WebhookDefinitionResource$AjcClosure31(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Slot 0 resource, 1 AsyncResponse, 2 String, 3 JoinPoint.
		WebhookDefinitionResource.delete_aroundBody30((WebhookDefinitionResource)state[0], (AsyncResponse)state[1], (String)state[2], (JoinPoint)state[3]);
		return null;
	}
}
