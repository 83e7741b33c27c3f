/*
 * Stores a one-String get call and forwards the resource, the string and the join point to
 * get_aroundBody8 when run.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised get body.
public class ChatDefinitionResource$AjcClosure9 extends AroundClosure {
  /**
   * State holds the resource, the String argument and the JoinPoint, in that order.
   */
  public ChatDefinitionResource$AjcClosure9(Object[] state) { super(state); }
  
  /**
   * Same shape as the get_aroundBody6 closure, and only the target differs.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String argument = (String)closureState[1];
    return ChatDefinitionResource.get_aroundBody8(chatDefinitionResource, argument, (JoinPoint)closureState[2]);
  }
}
