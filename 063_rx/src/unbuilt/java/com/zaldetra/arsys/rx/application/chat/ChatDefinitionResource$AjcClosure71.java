/*
 * Stores a getChatWorkspaceInfo call's resource, URI info, locale and join point, and forwards all
 * four to getChatWorkspaceInfo_aroundBody70 when run.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceInfo body.
public class ChatDefinitionResource$AjcClosure71 extends AroundClosure {
  /**
   * The state must list resource, UriInfo, ChatbotLocale and JoinPoint at indexes zero to three.
   */
  public ChatDefinitionResource$AjcClosure71(Object[] state) { super(state); }
  
  /**
   * Reads nothing from args. Apart from the called body method, it behaves like the aroundBody66
   * and aroundBody68 closures.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    UriInfo uriInfo = (UriInfo)closureState[1];
    ChatbotLocale chatbotLocale = (ChatbotLocale)closureState[2];
    return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody70(chatDefinitionResource, uriInfo, chatbotLocale, (JoinPoint)closureState[3]);
  }
}
