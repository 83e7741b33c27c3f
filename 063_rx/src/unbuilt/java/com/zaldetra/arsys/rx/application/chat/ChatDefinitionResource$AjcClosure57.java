/*
 * Holds a resource, a UriInfo, a name string, a ChatDefinition and a JoinPoint, and run returns
 * the result of ChatDefinitionResource.importChatDefinition_aroundBody56 for them.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure57 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Five slots, in order resource, UriInfo, name, ChatDefinition, JoinPoint; the name sits
        // between the UriInfo and the ChatDefinition.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        String name = (String) state[2];
        ChatDefinition chatDefinition = (ChatDefinition) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        // The result is passed back as an Object without any cast or check.
        return ChatDefinitionResource.importChatDefinition_aroundBody56(resource, uriInfo, name, chatDefinition,
                joinPoint);
    }
}
