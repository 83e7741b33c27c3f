/*
 * Wraps a one-String getChatDefinition call and hands the resource, the string and the join point
 * to getChatDefinition_aroundBody90 when run.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatDefinition body.
public class ChatDefinitionResource$AjcClosure91 extends AroundClosure {
  /**
   * The state order is resource, String, JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure91(Object[] state) { super(state); }
  
  /**
   * Nothing is read from args, and a mistyped slot throws ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String argument = (String)closureState[1];
    return ChatDefinitionResource.getChatDefinition_aroundBody90(chatDefinitionResource, argument, (JoinPoint)closureState[2]);
  }
}
