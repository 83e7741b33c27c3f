/*
 * Captures a one-String getChatDefinition call and, when run, passes the resource, string and join
 * point to getChatDefinition_aroundBody94.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatDefinition body.
public class ChatDefinitionResource$AjcClosure95 extends AroundClosure {
  /**
   * State must list the resource, the String and the JoinPoint in that order.
   */
  public ChatDefinitionResource$AjcClosure95(Object[] state) { super(state); }
  
  /**
   * Same layout as the aroundBody88 to aroundBody92 closures, and only the called body differs.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String argument = (String)closureState[1];
    return ChatDefinitionResource.getChatDefinition_aroundBody94(chatDefinitionResource, argument, (JoinPoint)closureState[2]);
  }
}
