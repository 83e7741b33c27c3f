/*
 * Stores the arguments of one intercepted call, a resource, a UriInfo, a ChatDefinition and a
 * JoinPoint, and run passes them to ChatDefinitionResource.post_aroundBody26, returning its result
 * as an Object.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure27 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Casts happen in slot order, so a type mismatch at slot 1 throws before slots 2 and 3 are
        // read.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return ChatDefinitionResource.post_aroundBody26(resource, uriInfo, chatDefinition, joinPoint);
    }
}
