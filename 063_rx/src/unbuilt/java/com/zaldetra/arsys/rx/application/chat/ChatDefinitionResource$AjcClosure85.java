/*
 * Wraps a two-String getChatWorkspaceInfo call. Running it sends the resource, both strings and
 * the join point on to getChatWorkspaceInfo_aroundBody84.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised getChatWorkspaceInfo body.
public class ChatDefinitionResource$AjcClosure85 extends AroundClosure {
  /**
   * The state array lists the resource, two String arguments and the JoinPoint.
   */
  public ChatDefinitionResource$AjcClosure85(Object[] state) { super(state); }
  
  /**
   * Same layout as the aroundBody80 and aroundBody82 closures, and only the target differs.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatDefinitionResource chatDefinitionResource = (ChatDefinitionResource)closureState[0];
    String firstArgument = (String)closureState[1];
    String secondArgument = (String)closureState[2];
    return ChatDefinitionResource.getChatWorkspaceInfo_aroundBody84(chatDefinitionResource, firstArgument, secondArgument, (JoinPoint)closureState[3]);
  }
}
