/*
 * Keeps a resource, an id and a JoinPoint, and run calls
 * ChatDefinitionResource.delete_aroundBody46 with them and then returns null.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure47 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure47(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Three slots in order: resource, id, JoinPoint.
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ChatDefinitionResource.delete_aroundBody46(resource, id, joinPoint);
        return null;
    }
}
