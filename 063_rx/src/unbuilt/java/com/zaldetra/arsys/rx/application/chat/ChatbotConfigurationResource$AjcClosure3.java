package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed into getChatWorkspaceInfo_aroundBody2, forwarding a resource, one
 * String argument and the join point.
 */
public class ChatbotConfigurationResource$AjcClosure3 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        // A null in slot 1 passes the cast and reaches the called method as null.
        String parameter = (String)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        return ChatbotConfigurationResource.getChatWorkspaceInfo_aroundBody2(resource, parameter, joinPoint);
    }
}
