/*
 * Holds the captured state of a getChatWorkspaceInfo call that takes URI info and a locale. When
 * run, it forwards them with the join point to getChatWorkspaceInfo_aroundBody66 and returns that
 * result as Object.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceInfo body.
public class ChatDefinitionResource$AjcClosure67 extends AroundClosure {
  /**
   * Slot order is resource, UriInfo, ChatbotLocale, JoinPoint, and run reads them by those
   * indexes.
   */
  public ChatDefinitionResource$AjcClosure67(Object[] state) { super(state); }
  
  /**
   * A slot of the wrong type fails with ClassCastException at its cast, and args is never read.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    UriInfo uriInfo = (UriInfo)closureState[1];
    ChatbotLocale chatbotLocale = (ChatbotLocale)closureState[2];
    return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody66(chatDefinitionResource, uriInfo, chatbotLocale, (JoinPoint)closureState[3]);
  }
}
