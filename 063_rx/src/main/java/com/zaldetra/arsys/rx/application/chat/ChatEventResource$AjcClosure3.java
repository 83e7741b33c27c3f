/*
 * Carries the captured arguments of the three-segment post call and unpacks them when the tracing
 * advice runs it, passing the caller's own bot id through to post_aroundBody2.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised post body with a bot id.
public class ChatEventResource$AjcClosure3 extends AroundClosure {
  /**
   * Expects eight slots: resource, body, channel, tenant, bot id, headers, URI info and join
   * point, in that order.
   */
  public ChatEventResource$AjcClosure3(Object[] state) { super(state); }
  
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatEventResource chatEventResource = (ChatEventResource)closureState[0];
    String requestBody = (String)closureState[1];
    String chatbotChannel = (String)closureState[2];
    String tenantId = (String)closureState[3];
    // The bot id slot is the only difference from the two-segment closure, and it shifts headers
    // and URI info one slot later.
    String botId = (String)closureState[4];
    HttpHeaders httpHeaders = (HttpHeaders)closureState[5];
    UriInfo uriInfo = (UriInfo)closureState[6];
    // The args parameter is not consulted, and a wrongly typed slot fails with ClassCastException
    // at its cast.
    return ChatEventResource.post_aroundBody2(chatEventResource, requestBody, chatbotChannel, tenantId, botId, httpHeaders, uriInfo, (JoinPoint)closureState[7]);
  }
}
