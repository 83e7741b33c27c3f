/*
 * Captures a getChatWorkspaceInfo call that takes two String arguments, and when run passes both
 * with the resource and join point to getChatWorkspaceInfo_aroundBody80.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceInfo body.
public class ChatDefinitionResource$AjcClosure81 extends AroundClosure {
  /**
   * The state order is resource, first String, second String, JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure81(Object[] state) { super(state); }
  
  /**
   * Swapping the two String slots would silently reverse the arguments, since both have the same
   * type.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String firstArgument = (String)closureState[1];
    String secondArgument = (String)closureState[2];
    return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody80(chatDefinitionResource, firstArgument, secondArgument, (JoinPoint)closureState[3]);
  }
}
