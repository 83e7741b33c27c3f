/*
 * Closure whose run calls init_aroundBody0 with the service taken from run's first argument and
 * the JoinPoint from captured state slot 1, returning null.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookPendingServiceImpl$AjcClosure1 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure1(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; WebhookPendingServiceImpl.init_aroundBody0((WebhookPendingServiceImpl) args[0], (JoinPoint) state[1]);return null;}}
