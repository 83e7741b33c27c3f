/*
 * Closure whose constructor hands its array to AroundClosure as state; run returns the result of
 * getWebhookCallbackData_aroundBody22, given the service, WebhookPending and JoinPoint from state
 * slots 0 to 2.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookPendingServiceImpl$AjcClosure23 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure23(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; return WebhookPendingServiceImpl.getWebhookCallbackData_aroundBody22((WebhookPendingServiceImpl) state[0], (WebhookPending) state[1], (JoinPoint) state[2]);}}
