/*
 * Carries the resource, an id and the JoinPoint of one intercepted call, and on run passes them to
 * ChatDefinitionResource.get_aroundBody0, returning whatever it returns.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure1 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Reads slots by position from the array given to the constructor: resource at 0, id at 1,
        // JoinPoint at 2.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return ChatDefinitionResource.get_aroundBody0(resource, id, joinPoint);
    }
}
