/*
 * Carries the resource, id and JoinPoint of one intercepted call and, on run, passes them to
 * ChatDefinitionResource.delete_aroundBody54.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure55 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure55(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ChatDefinitionResource.delete_aroundBody54(resource, id, joinPoint);
        // Run gives null after the call, as no value from it is returned.
        return null;
    }
}
