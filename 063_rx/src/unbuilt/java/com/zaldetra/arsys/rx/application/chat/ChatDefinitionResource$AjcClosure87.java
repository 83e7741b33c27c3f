/*
 * Keeps the resource, two String arguments and the join point of a getChatWorkspaceInfo call, and
 * replays them through getChatWorkspaceInfo_aroundBody86.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceInfo body.
public class ChatDefinitionResource$AjcClosure87 extends AroundClosure {
  /**
   * Slot order: resource, first String, second String, JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure87(Object[] state) { super(state); }
  
  /**
   * Ignores args, and a wrongly typed slot throws ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String firstArgument = (String)closureState[1];
    String secondArgument = (String)closureState[2];
    return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody86(chatDefinitionResource, firstArgument, secondArgument, (JoinPoint)closureState[3]);
  }
}
