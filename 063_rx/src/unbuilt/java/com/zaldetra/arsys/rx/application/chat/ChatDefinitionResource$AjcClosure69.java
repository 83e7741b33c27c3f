/*
 * Wraps a captured getChatWorkspaceInfo call with URI info and a locale. Running it sends the
 * resource, both values and the join point to getChatWorkspaceInfo_aroundBody68.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceInfo body.
public class ChatDefinitionResource$AjcClosure69 extends AroundClosure {
  /**
   * Four slots are expected: resource, UriInfo, ChatbotLocale and JoinPoint, in that order.
   */
  public ChatDefinitionResource$AjcClosure69(Object[] state) { super(state); }
  
  /**
   * Takes its values only from the stored state and ignores the args parameter. Its layout matches
   * the closure for aroundBody66, and only the target differs.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    UriInfo uriInfo = (UriInfo)closureState[1];
    ChatbotLocale chatbotLocale = (ChatbotLocale)closureState[2];
    return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody68(chatDefinitionResource, uriInfo, chatbotLocale, (JoinPoint)closureState[3]);
  }
}
