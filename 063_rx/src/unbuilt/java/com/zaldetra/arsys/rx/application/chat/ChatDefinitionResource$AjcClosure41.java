/*
 * On run, forwards the resource, id, ChatDefinition and JoinPoint captured in state to
 * ChatDefinitionResource.put_aroundBody40 and gives back null.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure41 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The array needs four entries in this order; null entries are passed through unchanged
        // because casting null never fails.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        ChatDefinitionResource.put_aroundBody40(resource, id, chatDefinition, joinPoint);
        return null;
    }
}
