/*
 * Holds a two-String getChatWorkspaceInfo call and forwards its resource, both strings and the
 * join point to getChatWorkspaceInfo_aroundBody82 when run.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceInfo body.
public class ChatDefinitionResource$AjcClosure83 extends AroundClosure {
  /**
   * Four slots are expected: resource, two Strings, then the JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure83(Object[] state) { super(state); }
  
  /**
   * The strings keep their stored order, and args is never consulted.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String firstArgument = (String)closureState[1];
    String secondArgument = (String)closureState[2];
    return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody82(chatDefinitionResource, firstArgument, secondArgument, (JoinPoint)closureState[3]);
  }
}
