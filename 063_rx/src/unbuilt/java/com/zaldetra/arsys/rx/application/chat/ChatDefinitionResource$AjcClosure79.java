/*
 * Stores a locale-only getChatWorkspaceIntentDefinitions call and replays it through
 * getChatWorkspaceIntentDefinitions_aroundBody78 when the closure runs.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceIntentDefinitions body.
public class ChatDefinitionResource$AjcClosure79 extends AroundClosure {
  /**
   * Expects three slots: resource, ChatbotLocale and JoinPoint, in that order.
   */
  public ChatDefinitionResource$AjcClosure79(Object[] state) { super(state); }
  
  /**
   * The args parameter is not read, and a mistyped slot throws ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    ChatbotLocale chatbotLocale = (ChatbotLocale)closureState[1];
    return ChatDefinitionResource.getChatWorkspaceIntentDefinitions_aroundBody78(chatDefinitionResource, chatbotLocale, (JoinPoint)closureState[2]);
  }
}
