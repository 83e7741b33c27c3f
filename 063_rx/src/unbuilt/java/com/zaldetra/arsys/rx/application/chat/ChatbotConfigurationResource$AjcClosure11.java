package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets around advice proceed into getSupportedLocales_aroundBody10. That call takes no extra
 * arguments, so the captured state holds just two slots.
 */
public class ChatbotConfigurationResource$AjcClosure11 extends AroundClosure {
    public ChatbotConfigurationResource$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatbotConfigurationResource resource = (ChatbotConfigurationResource)state[0];
        JoinPoint joinPoint = (JoinPoint)state[1];
        // The called method is static, so the resource instance from slot 0 is passed to it
        // explicitly.
        return ChatbotConfigurationResource.getSupportedLocales_aroundBody10(resource, joinPoint);
    }
}
