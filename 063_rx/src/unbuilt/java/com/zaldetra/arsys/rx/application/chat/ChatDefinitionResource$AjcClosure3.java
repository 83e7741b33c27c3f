/*
 * Holds a resource, an id and a JoinPoint from construction; run calls
 * ChatDefinitionResource.get_aroundBody2 with them and returns what that call returns.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure3 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Expects three slots in this order: resource, id string, JoinPoint.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return ChatDefinitionResource.get_aroundBody2(resource, id, joinPoint);
    }
}
