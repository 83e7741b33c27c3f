package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed into getAvailableChatbotconfigurations_aroundBody42 by reading a
 * three-slot state array in a fixed order.
 */
public class ChatbotConfigurationResource$AjcClosure43 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure43(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        String parameter = (String)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        // Example: a state of {resource, "x", joinPoint} makes the call
        // getAvailableChatbotconfigurations_aroundBody42(resource, "x", joinPoint).
        return ChatbotConfigurationResource.getAvailableChatbotconfigurations_aroundBody42(resource, parameter, joinPoint);
    }
}
