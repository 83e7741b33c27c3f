/*
 * Hands the resource, id, ChatDefinition and JoinPoint stored at construction to
 * ChatDefinitionResource.put_aroundBody44 when run is called, then returns null.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure45 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // A state array shorter than four throws ArrayIndexOutOfBoundsException on the read of the
        // missing slot.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        ChatDefinitionResource.put_aroundBody44(resource, id, chatDefinition, joinPoint);
        return null;
    }
}
