/*
 * Lets AspectJ around advice proceed into WebhookDefinitionResource.get_aroundBody16 and hands
 * whatever it returns straight back.
 */
package com.zaldetra.arsys.rx.application.webhook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookDefinitionResource$AjcClosure17 extends AroundClosure {
	public WebhookDefinitionResource$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Expects three slots: resource, then String, then JoinPoint.
		Object ret = WebhookDefinitionResource.get_aroundBody16((WebhookDefinitionResource)state[0], (String)state[1], (JoinPoint)state[2]);
		return ret;
	}
}
