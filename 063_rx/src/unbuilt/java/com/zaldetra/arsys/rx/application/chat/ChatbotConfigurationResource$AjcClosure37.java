package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed by unpacking a four-slot state and calling
 * getChatTopics_aroundBody36.
 */
public class ChatbotConfigurationResource$AjcClosure37 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure37(Object[] state) {
        super(state);
    }

    /**
     * Only this.state is read; the args array passed to run plays no part in the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        String firstParameter = (String)state[1];
        String secondParameter = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return ChatbotConfigurationResource.getChatTopics_aroundBody36(resource, firstParameter, secondParameter, joinPoint);
    }
}
