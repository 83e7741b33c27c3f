/*
 * Carries the captured arguments of the two-segment post call and, when the tracing advice runs
 * it, unpacks them and calls post_aroundBody0, which supplies the default chatbot id.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the advised post body without a bot id.
public class ChatEventResource$AjcClosure1 extends AroundClosure {
  /**
   * The state array must hold seven slots in this order: resource, body, provider, tenant,
   * headers, URI info and join point.
   */
  public ChatEventResource$AjcClosure1(Object[] state) { super(state); }
  
  /**
   * Reads values only from the captured state and never from args, so the result depends only on
   * what post stored.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    ChatEventResource chatEventResource = (ChatEventResource)closureState[0];
    String requestBody = (String)closureState[1];
    String chatProvider = (String)closureState[2];
    String tenantId = (String)closureState[3];
    HttpHeaders httpHeaders = (HttpHeaders)closureState[4];
    UriInfo uriInfo = (UriInfo)closureState[5];
    return ChatEventResource.post_aroundBody0(chatEventResource, requestBody, chatProvider, tenantId, httpHeaders, uriInfo, (JoinPoint)closureState[6]);
  }
}
