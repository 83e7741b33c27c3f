/*
 * Captures a getChatWorkspaceIntentDefinitions call that takes only a locale, and when run passes
 * the resource, locale and join point to getChatWorkspaceIntentDefinitions_aroundBody72.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceIntentDefinitions body.
public class ChatDefinitionResource$AjcClosure73 extends AroundClosure {
  /**
   * Three slots are expected in order: resource, ChatbotLocale, JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure73(Object[] state) { super(state); }
  
  /**
   * The result comes back as Object, and args plays no part.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    ChatbotLocale chatbotLocale = (ChatbotLocale)closureState[1];
    return ChatDefinitionResource.getChatWorkspaceIntentDefinitions_aroundBody72(chatDefinitionResource, chatbotLocale, (JoinPoint)closureState[2]);
  }
}
