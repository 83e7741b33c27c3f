/*
 * Keeps a resource, an id, a ChatDefinition and a JoinPoint as state, and each run calls
 * ChatDefinitionResource.put_aroundBody42 with them.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure43 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 3 holds the JoinPoint, which is passed as the last argument after the id and
        // ChatDefinition.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        ChatDefinitionResource.put_aroundBody42(resource, id, chatDefinition, joinPoint);
        // Returns null, since the call's outcome is not part of run's result.
        return null;
    }
}
