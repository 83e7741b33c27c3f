/*
 * Lets AspectJ around advice proceed into WebhookDefinitionResource.put_aroundBody8 using
 * arguments captured at construction.
 */
package com.zaldetra.arsys.rx.application.webhook;

import com.fasterxml.jackson.databind.JsonNode;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookDefinitionResource$AjcClosure9 extends AroundClosure {
	public WebhookDefinitionResource$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Slots are resource, AsyncResponse, String, JsonNode, JoinPoint; the call's outcome is
		// not returned, so run yields null.
		WebhookDefinitionResource.put_aroundBody8((WebhookDefinitionResource)state[0], (AsyncResponse)state[1], (String)state[2], (JsonNode)state[3], (JoinPoint)state[4]);
		return null;
	}
}
