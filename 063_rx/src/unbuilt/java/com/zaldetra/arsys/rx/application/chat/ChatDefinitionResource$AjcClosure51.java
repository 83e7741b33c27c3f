/*
 * Replays one call to ChatDefinitionResource.delete_aroundBody50 with the resource, id and
 * JoinPoint stored at construction, returning null.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure51 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure51(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // A wrong type in slot 0 or 1 throws ClassCastException before the call is reached.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ChatDefinitionResource.delete_aroundBody50(resource, id, joinPoint);
        return null;
    }
}
