/*
 * Holds the resource, a UriInfo, a ChatDefinition and a JoinPoint from construction, and run
 * replays them into ChatDefinitionResource.post_aroundBody20, giving back its return value.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure21 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // A null in any slot is passed on as null, since a cast of null succeeds; only a wrong
        // type in a slot makes run throw ClassCastException.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return ChatDefinitionResource.post_aroundBody20(resource, uriInfo, chatDefinition, joinPoint);
    }
}
