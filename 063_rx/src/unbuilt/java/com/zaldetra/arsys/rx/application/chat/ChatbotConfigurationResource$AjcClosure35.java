package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed into getChatTopics_aroundBody34, forwarding the resource, both String
 * arguments and the join point.
 */
public class ChatbotConfigurationResource$AjcClosure35 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure35(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        String firstParameter = (String)state[1];
        String secondParameter = (String)state[2];
        // Two arguments come before it, so the join point is found at index 3.
        JoinPoint joinPoint = (JoinPoint)state[3];
        return ChatbotConfigurationResource.getChatTopics_aroundBody34(resource, firstParameter, secondParameter, joinPoint);
    }
}
