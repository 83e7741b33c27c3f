/*
 * AspectJ around-closure that carries the service instance and the join point in its state array.
 * When run, it calls the service's init_aroundBody0 with them and returns null, so around advice
 * can proceed with that initialization.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.consumer.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebhookCallbackProcessorConfigurationServiceImpl$AjcClosure1 extends AroundClosure {
    public WebhookCallbackProcessorConfigurationServiceImpl$AjcClosure1(Object[] b) {
        super(b);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebhookCallbackProcessorConfigurationServiceImpl.init_aroundBody0((WebhookCallbackProcessorConfigurationServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
