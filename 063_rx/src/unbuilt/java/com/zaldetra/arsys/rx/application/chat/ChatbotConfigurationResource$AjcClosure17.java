package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed into getChatLocaleFromWorkspace_aroundBody16. The state array carries
 * the resource, a ChatbotLocale argument and the join point, and run forwards them in that order.
 */
public class ChatbotConfigurationResource$AjcClosure17 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        // Slot 1 must hold a ChatbotLocale or null, or this cast throws ClassCastException.
        ChatbotLocale locale = (ChatbotLocale)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        return ChatbotConfigurationResource.getChatLocaleFromWorkspace_aroundBody16(resource, locale, joinPoint);
    }
}
