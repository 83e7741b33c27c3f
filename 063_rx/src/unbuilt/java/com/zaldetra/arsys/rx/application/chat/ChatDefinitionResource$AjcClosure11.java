/*
 * Replays one intercepted call with six string arguments: the state array given at construction
 * holds the resource, six strings and the JoinPoint, and run forwards them in that order to
 * ChatDefinitionResource.get_aroundBody10 and returns its result.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure11 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Eight slots are read, so a shorter array throws ArrayIndexOutOfBoundsException, and a
        // non-string in slots 1 to 6 throws ClassCastException.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String first = (String) state[1];
        String second = (String) state[2];
        String third = (String) state[3];
        String fourth = (String) state[4];
        String fifth = (String) state[5];
        String sixth = (String) state[6];
        JoinPoint joinPoint = (JoinPoint) state[7];
        return ChatDefinitionResource.get_aroundBody10(resource, first, second, third, fourth, fifth, sixth,
                joinPoint);
    }
}
