/*
 * Keeps the arguments of a get call on WebApiDefinitionResource so around advice can proceed into
 * get_aroundBody16 and receive its result unchanged.
 */
package com.zaldetra.arsys.rx.application.webapi;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiDefinitionResource$AjcClosure17 extends AroundClosure {
  public WebApiDefinitionResource$AjcClosure17(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slot order is resource, response, string, join point; a mismatch throws ClassCastException.
    return WebApiDefinitionResource.get_aroundBody16((WebApiDefinitionResource) state[0], (AsyncResponse) state[1], (String) state[2], (JoinPoint) state[3]);
  }
}
