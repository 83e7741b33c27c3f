/*
 * Run passes the resource, six strings and the JoinPoint held in this closure's state to
 * ChatDefinitionResource.get_aroundBody16 and returns that result as an Object.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure17 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 must be a ChatDefinitionResource and slots 1 to 6 strings or null; otherwise the
        // casts throw ClassCastException before the call is made.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String first = (String) state[1];
        String second = (String) state[2];
        String third = (String) state[3];
        String fourth = (String) state[4];
        String fifth = (String) state[5];
        String sixth = (String) state[6];
        JoinPoint joinPoint = (JoinPoint) state[7];
        return ChatDefinitionResource.get_aroundBody16(resource, first, second, third, fourth, fifth, sixth,
                joinPoint);
    }
}
