/*
 * Forwards a ChatDefinitionResource, a UriInfo, a ChatDefinition and a JoinPoint, all stored at
 * construction, to ChatDefinitionResource.post_aroundBody22 when run is invoked, and returns the
 * value it yields.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure23 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Four slots are read, 0 to 3, with the JoinPoint last; the target is called on the class,
        // so the resource from slot 0 goes in as an ordinary first argument.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return ChatDefinitionResource.post_aroundBody22(resource, uriInfo, chatDefinition, joinPoint);
    }
}
