/*
 * Keeps a resource, a UriInfo, a ChatbotLocale and a JoinPoint, and run passes them to
 * ChatDefinitionResource.getChatWorkspaceInfo_aroundBody64, returning its result.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatDefinitionResource$AjcClosure65 extends AroundClosure {

    public ChatDefinitionResource$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Four slots are read: resource at 0, UriInfo at 1, ChatbotLocale at 2, JoinPoint at 3; a
        // wrong type in any of them throws ClassCastException.
        Object[] state = super.state;
        ChatDefinitionResource resource = (ChatDefinitionResource) state[0];
        UriInfo uriInfo = (UriInfo) state[1];
        ChatbotLocale locale = (ChatbotLocale) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody64(resource, uriInfo, locale, joinPoint);
    }
}
