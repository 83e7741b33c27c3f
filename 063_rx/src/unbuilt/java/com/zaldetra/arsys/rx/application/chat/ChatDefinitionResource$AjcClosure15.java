/*
 * Wraps one call to ChatDefinitionResource.get_aroundBody14 with six string arguments: the
 * constructor keeps the resource, the strings and the JoinPoint as state, and run forwards them
 * and returns the result.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure15 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // All eight slots are read on each run, so the array must hold at least eight entries; the
        // strings are not checked for null before being passed on.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String first = (String) state[1];
        String second = (String) state[2];
        String third = (String) state[3];
        String fourth = (String) state[4];
        String fifth = (String) state[5];
        String sixth = (String) state[6];
        JoinPoint joinPoint = (JoinPoint) state[7];
        return ChatDefinitionResource.get_aroundBody14(resource, first, second, third, fourth, fifth, sixth,
                joinPoint);
    }
}
