/*
 * Holds a resource, an id and a JoinPoint, and run returns whatever
 * ChatDefinitionResource.get_aroundBody4 returns for them.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure5 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The state must list the resource first, the id second and the JoinPoint third.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return ChatDefinitionResource.get_aroundBody4(resource, id, joinPoint);
    }
}
