/*
 * Lets AspectJ around advice proceed into WebhookDefinitionResource.post_aroundBody4, passing back
 * its return value unchanged.
 */
package com.zaldetra.arsys.rx.application.webhook;

import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookDefinitionResource$AjcClosure5 extends AroundClosure {
	public WebhookDefinitionResource$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		// Unpacks resource, AsyncResponse, UriInfo, WebhookDefinition and JoinPoint from state in
		// that order.
		Object ret = WebhookDefinitionResource.post_aroundBody4((WebhookDefinitionResource)state[0], (AsyncResponse)state[1], (UriInfo)state[2], (WebhookDefinition)state[3], (JoinPoint)state[4]);
		return ret;
	}
}
