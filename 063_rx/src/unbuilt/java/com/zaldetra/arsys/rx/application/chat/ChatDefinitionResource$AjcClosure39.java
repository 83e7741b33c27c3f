/*
 * Stores a resource, an id, a ChatDefinition and a JoinPoint, and run passes them to
 * ChatDefinitionResource.put_aroundBody38.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure39 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Expects four slots: resource at 0, id at 1, ChatDefinition at 2, JoinPoint at 3.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        ChatDefinitionResource.put_aroundBody38(resource, id, chatDefinition, joinPoint);
        // Always null when the call returns normally.
        return null;
    }
}
