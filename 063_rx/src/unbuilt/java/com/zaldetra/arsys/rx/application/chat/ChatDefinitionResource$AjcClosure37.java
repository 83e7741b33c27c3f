/*
 * Wraps one call to ChatDefinitionResource.put_aroundBody36: the constructor stores the resource,
 * id, ChatDefinition, HttpHeaders and JoinPoint, and run passes them along in that order.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure37 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The five slots are cast one after another, so the first mismatched slot decides which
        // ClassCastException is thrown.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        HttpHeaders headers = (HttpHeaders) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        ChatDefinitionResource.put_aroundBody36(resource, id, chatDefinition, headers, joinPoint);
        // Run reports completion with null rather than any value from put_aroundBody36.
        return null;
    }
}
