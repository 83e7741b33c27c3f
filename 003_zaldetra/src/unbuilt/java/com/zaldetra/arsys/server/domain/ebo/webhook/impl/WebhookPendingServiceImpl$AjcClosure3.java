/*
 * Closure whose run ignores its arguments, passes the service from state slot 0 and the JoinPoint
 * from slot 1 to init_aroundBody2, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookPendingServiceImpl$AjcClosure3 extends AroundClosure { public WebhookPendingServiceImpl$AjcClosure3(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = super.state; WebhookPendingServiceImpl.init_aroundBody2((WebhookPendingServiceImpl) state[0], (JoinPoint) state[1]);return null;}}
