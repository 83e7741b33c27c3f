/*
 * Replays one intercepted call by passing a resource, an id, a ChatDefinition, HttpHeaders and a
 * JoinPoint, all held since construction, to ChatDefinitionResource.put_aroundBody32.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure33 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot order is resource, id, ChatDefinition, HttpHeaders, JoinPoint; a wrong type in any
        // slot throws ClassCastException before the call.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        HttpHeaders headers = (HttpHeaders) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        ChatDefinitionResource.put_aroundBody32(resource, id, chatDefinition, headers, joinPoint);
        // Nothing from the call is returned; run yields null whenever put_aroundBody32 completes
        // normally.
        return null;
    }
}
