package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed by calling getSupportedLocales_aroundBody8 with the captured resource
 * and join point.
 */
public class ChatbotConfigurationResource$AjcClosure9 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // No argument slots exist here, so the join point is at index 1.
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        JoinPoint joinPoint = (JoinPoint)state[1];
        return ChatbotConfigurationResource.getSupportedLocales_aroundBody8(resource, joinPoint);
    }
}
