/*
 * Closure whose constructor hands its array to AroundClosure as state; run calls
 * onCallbackSuccess_aroundBody14 with the service, WebhookPending and JoinPoint from state slots 0
 * to 2, returning null.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookPendingServiceImpl$AjcClosure15 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure15(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; WebhookPendingServiceImpl.onCallbackSuccess_aroundBody14((WebhookPendingServiceImpl) state[0], (WebhookPending) state[1], (JoinPoint) state[2]);return null;}}
