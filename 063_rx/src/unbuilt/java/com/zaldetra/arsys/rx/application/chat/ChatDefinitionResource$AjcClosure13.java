/*
 * Hands the resource, six string values and the JoinPoint stored at construction to
 * ChatDefinitionResource.get_aroundBody12 when run is called, and returns that method's result
 * unchanged.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure13 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String first = (String) state[1];
        String second = (String) state[2];
        String third = (String) state[3];
        String fourth = (String) state[4];
        String fifth = (String) state[5];
        String sixth = (String) state[6];
        // The JoinPoint sits last, at slot 7; the strings are passed on in slot order 1 to 6, so
        // swapping two slots would swap the arguments without any error.
        JoinPoint joinPoint = (JoinPoint) state[7];
        return ChatDefinitionResource.get_aroundBody12(resource, first, second, third, fourth, fifth, sixth,
                joinPoint);
    }
}
