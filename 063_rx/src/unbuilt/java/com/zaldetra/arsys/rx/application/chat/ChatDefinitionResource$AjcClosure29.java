/*
 * Keeps a resource, an id, a ChatDefinition, the HttpHeaders and a JoinPoint, and run passes them
 * to ChatDefinitionResource.put_aroundBody28.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure29 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Five slots, 0 to 4, are read: resource, id, ChatDefinition, HttpHeaders, then the
        // JoinPoint last.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        HttpHeaders headers = (HttpHeaders) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        ChatDefinitionResource.put_aroundBody28(resource, id, chatDefinition, headers, joinPoint);
        // The call's outcome is not used as a result, so run returns null to satisfy its Object
        // return type whenever the call completes normally.
        return null;
    }
}
