package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed into getChatLocaleFromWorkspace_aroundBody22 by unpacking a
 * three-slot state array in a fixed order.
 */
public class ChatbotConfigurationResource$AjcClosure23 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure23(Object[] state) {
        super(state);
    }

    /**
     * The args parameter is not read, so a different argument list given to run does not reach the
     * called method.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        ChatbotLocale locale = (ChatbotLocale)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        return ChatbotConfigurationResource.getChatLocaleFromWorkspace_aroundBody22(resource, locale, joinPoint);
    }
}
