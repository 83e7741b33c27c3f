/*
 * On run, takes the resource, UriInfo, ChatDefinition and JoinPoint kept in this closure's state
 * and returns the result of ChatDefinitionResource.post_aroundBody24 called with them.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure25 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The array must have the resource at 0, UriInfo at 1, ChatDefinition at 2 and JoinPoint
        // at 3; fewer than four entries throws ArrayIndexOutOfBoundsException.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return ChatDefinitionResource.post_aroundBody24(resource, uriInfo, chatDefinition, joinPoint);
    }
}
