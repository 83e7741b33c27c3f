/*
 * Closure whose constructor hands its array to AroundClosure as state; run calls
 * onCallbackSuccess_aroundBody12 with the service from run's first argument, then WebhookPending
 * and JoinPoint from state slots 1 and 2.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookPendingServiceImpl$AjcClosure13 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure13(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; WebhookPendingServiceImpl.onCallbackSuccess_aroundBody12((WebhookPendingServiceImpl) args[0], (WebhookPending) state[1], (JoinPoint) state[2]);return null;}}
