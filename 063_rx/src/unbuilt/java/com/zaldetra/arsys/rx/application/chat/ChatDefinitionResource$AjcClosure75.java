/*
 * Holds a locale-only getChatWorkspaceIntentDefinitions call and, when run, forwards the resource,
 * locale and join point to getChatWorkspaceIntentDefinitions_aroundBody74.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceIntentDefinitions body.
public class ChatDefinitionResource$AjcClosure75 extends AroundClosure {
  /**
   * The state array must hold the resource, then the ChatbotLocale, then the JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure75(Object[] state) { super(state); }
  
  /**
   * Each cast fails with ClassCastException if its slot has another type, and args is unused.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    ChatbotLocale chatbotLocale = (ChatbotLocale)closureState[1];
    return ChatDefinitionResource.getChatWorkspaceIntentDefinitions_aroundBody74(chatDefinitionResource, chatbotLocale, (JoinPoint)closureState[2]);
  }
}
