/*
 * Forwards a resource, an id and a JoinPoint from its state to
 * ChatDefinitionResource.delete_aroundBody52 on run, which then yields null.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure53 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure53(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 0 to 2 are read; the id may be null, since casting null succeeds.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ChatDefinitionResource.delete_aroundBody52(resource, id, joinPoint);
        return null;
    }
}
