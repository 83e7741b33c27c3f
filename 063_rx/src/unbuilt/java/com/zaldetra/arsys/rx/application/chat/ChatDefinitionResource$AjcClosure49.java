/*
 * On run, passes the resource, id and JoinPoint held as state to
 * ChatDefinitionResource.delete_aroundBody48.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure49 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure49(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ChatDefinitionResource.delete_aroundBody48(resource, id, joinPoint);
        // Null is returned whenever delete_aroundBody48 completes; its exceptions propagate to the
        // caller of run.
        return null;
    }
}
