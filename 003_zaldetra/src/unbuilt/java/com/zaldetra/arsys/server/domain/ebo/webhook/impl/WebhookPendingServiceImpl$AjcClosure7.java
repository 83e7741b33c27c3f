/*
 * Closure whose constructor hands its array to AroundClosure as state; run returns the result of
 * populateMultiPartRequestDataForAttachValues_aroundBody6, given the service, WebhookPending and
 * JoinPoint from state slots 0 to 2, ignoring run's arguments.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookPendingServiceImpl$AjcClosure7 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure7(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; return WebhookPendingServiceImpl.populateMultiPartRequestDataForAttachValues_aroundBody6((WebhookPendingServiceImpl) state[0], (WebhookPending) state[1], (JoinPoint) state[2]);}}
