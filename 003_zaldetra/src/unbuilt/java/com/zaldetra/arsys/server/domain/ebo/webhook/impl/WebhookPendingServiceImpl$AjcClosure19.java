/*
 * Closure whose run calls onCallbackFailure_aroundBody18 with the service, WebhookPending, String,
 * the boolean unboxed by Conversions.booleanValue, and JoinPoint from state slots 0 to 4, ignoring
 * run's arguments; returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebhookPendingServiceImpl$AjcClosure19 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure19(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; WebhookPendingServiceImpl.onCallbackFailure_aroundBody18((WebhookPendingServiceImpl) state[0], (WebhookPending) state[1], (String) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);return null;}}
