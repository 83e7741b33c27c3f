/*
 * Takes five values from its state, a resource, an id, a ChatDefinition, HttpHeaders and a
 * JoinPoint, and passes them on run to ChatDefinitionResource.put_aroundBody34.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure35 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The target is called on the class, not on an instance, so it gets the resource from slot
        // 0 as its first argument.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        HttpHeaders headers = (HttpHeaders) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        ChatDefinitionResource.put_aroundBody34(resource, id, chatDefinition, headers, joinPoint);
        // Null is the only value run can return here, because the call result is not kept.
        return null;
    }
}
