/*
 * Keeps the arguments of a get call on WebApiDefinitionResource so around advice can proceed into
 * get_aroundBody10 and receive its result unchanged.
 */
package com.zaldetra.arsys.rx.application.webapi;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiDefinitionResource$AjcClosure11 extends AroundClosure {
  public WebApiDefinitionResource$AjcClosure11(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Reads the state array set by the constructor, not the args parameter.
    return WebApiDefinitionResource.get_aroundBody10((WebApiDefinitionResource) state[0], (AsyncResponse) state[1], (String) state[2], (JoinPoint) state[3]);
  }
}
