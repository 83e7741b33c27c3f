package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed by unpacking the resource and join point and calling
 * getVirtualChatTopics_aroundBody28.
 */
public class ChatbotConfigurationResource$AjcClosure29 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure29(Object[] state) {
        super(state);
    }

    /**
     * The result comes back typed as Object, so a caller that expects a specific type must cast
     * it.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        JoinPoint joinPoint = (JoinPoint)state[1];
        return ChatbotConfigurationResource.getVirtualChatTopics_aroundBody28(resource, joinPoint);
    }
}
