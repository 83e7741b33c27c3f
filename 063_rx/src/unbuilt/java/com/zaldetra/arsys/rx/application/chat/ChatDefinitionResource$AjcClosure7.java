/*
 * Keeps the resource, one String argument and the join point of a get call, then hands them to
 * get_aroundBody6 when run.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised get body.
public class ChatDefinitionResource$AjcClosure7 extends AroundClosure {
  /**
   * Slot order is resource, String argument, JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure7(Object[] state) { super(state); }
  
  /**
   * Ignores args, and a mistyped slot throws ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String argument = (String)closureState[1];
    return ChatDefinitionResource.get_aroundBody6(chatDefinitionResource, argument, (JoinPoint)closureState[2]);
  }
}
