/*
 * Closure whose run calls fetchAndAddToQueuePendingWebhookSignals_aroundBody8 with the service
 * from run's first argument and the JoinPoint from captured state slot 1, then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookPendingServiceImpl$AjcClosure9 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure9(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; WebhookPendingServiceImpl.fetchAndAddToQueuePendingWebhookSignals_aroundBody8((WebhookPendingServiceImpl) args[0], (JoinPoint) state[1]);return null;}}
