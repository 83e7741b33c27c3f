/*
 * Packs the resource, a locale and the join point for getChatWorkspaceIntentDefinitions, then
 * calls getChatWorkspaceIntentDefinitions_aroundBody76 with them when run.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceIntentDefinitions body.
public class ChatDefinitionResource$AjcClosure77 extends AroundClosure {
  /**
   * Slot zero is the resource, slot one the ChatbotLocale and slot two the JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure77(Object[] state) { super(state); }
  
  /**
   * Uses only the stored state. The layout matches the aroundBody72 and aroundBody74 closures, and
   * only the target differs.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    ChatbotLocale chatbotLocale = (ChatbotLocale)closureState[1];
    return ChatDefinitionResource.getChatWorkspaceIntentDefinitions_aroundBody76(chatDefinitionResource, chatbotLocale, (JoinPoint)closureState[2]);
  }
}
