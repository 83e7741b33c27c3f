/*
 * Carries a ChatDefinitionResource, a UriInfo, a ChatDefinition and the JoinPoint of one
 * intercepted call, and run sends them to ChatDefinitionResource.post_aroundBody18 and returns its
 * result.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure19 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // State layout is resource, UriInfo, ChatDefinition, JoinPoint at slots 0 to 3; the cast
        // order here has to match the order used when the array was built.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return ChatDefinitionResource.post_aroundBody18(resource, uriInfo, chatDefinition, joinPoint);
    }
}
