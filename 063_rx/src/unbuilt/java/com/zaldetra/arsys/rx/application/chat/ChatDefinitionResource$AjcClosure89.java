/*
 * Captures a getChatDefinition call with one String argument and passes the resource, that string
 * and the join point to getChatDefinition_aroundBody88 when run.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatDefinition body.
public class ChatDefinitionResource$AjcClosure89 extends AroundClosure {
  /**
   * Three slots are expected: resource, String, JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure89(Object[] state) { super(state); }
  
  /**
   * The result is returned as Object, and args is unused.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String argument = (String)closureState[1];
    return ChatDefinitionResource.getChatDefinition_aroundBody88(chatDefinitionResource, argument, (JoinPoint)closureState[2]);
  }
}
