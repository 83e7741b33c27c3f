/*
 * Holds a one-String getChatDefinition call and replays it through getChatDefinition_aroundBody92
 * with the resource and join point.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatDefinition body.
public class ChatDefinitionResource$AjcClosure93 extends AroundClosure {
  /**
   * Three slots are expected: resource, String argument, JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure93(Object[] state) { super(state); }
  
  /**
   * Only the captured state is used, and the result comes back as Object.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String argument = (String)closureState[1];
    return ChatDefinitionResource.getChatDefinition_aroundBody92(chatDefinitionResource, argument, (JoinPoint)closureState[2]);
  }
}
