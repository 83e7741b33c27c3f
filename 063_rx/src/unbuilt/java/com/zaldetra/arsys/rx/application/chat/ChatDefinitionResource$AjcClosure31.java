/*
 * On run, forwards the resource, id, ChatDefinition, HttpHeaders and JoinPoint held as state to
 * ChatDefinitionResource.put_aroundBody30.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure31 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // State needs at least five entries; the HttpHeaders sit at slot 3, between the
        // ChatDefinition and the JoinPoint.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        String id = (String) state[1];
        ChatDefinition chatDefinition = (ChatDefinition) state[2];
        HttpHeaders headers = (HttpHeaders) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        ChatDefinitionResource.put_aroundBody30(resource, id, chatDefinition, headers, joinPoint);
        // Returns null on every normal completion, so a caller of run gets no value back from
        // put_aroundBody30; an exception from that call propagates instead.
        return null;
    }
}
