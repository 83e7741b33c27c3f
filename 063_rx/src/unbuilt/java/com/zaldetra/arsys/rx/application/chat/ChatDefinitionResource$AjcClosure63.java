/*
 * Stores five values, a resource, a UriInfo, a name, a ChatDefinition and a JoinPoint, and run
 * returns what ChatDefinitionResource.importChatDefinition_aroundBody62 returns for them.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure63 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Casts happen in slot order 0 to 4, so the first slot with a wrong type stops run before
        // the call; null entries pass through.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        String name = (String) state[2];
        ChatDefinition chatDefinition = (ChatDefinition) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        return ChatDefinitionResource.importChatDefinition_aroundBody62(resource, uriInfo, name, chatDefinition,
                joinPoint);
    }
}
