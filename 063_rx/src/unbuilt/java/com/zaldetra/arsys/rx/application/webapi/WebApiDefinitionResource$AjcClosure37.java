/*
 * Keeps the arguments of a delete call on WebApiDefinitionResource so around advice can proceed
 * into delete_aroundBody36 with the stored resource, response, string and join point.
 */
package com.zaldetra.arsys.rx.application.webapi;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiDefinitionResource$AjcClosure37 extends AroundClosure {
  public WebApiDefinitionResource$AjcClosure37(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Nothing is passed back; run always returns null, and its args parameter is ignored.
    WebApiDefinitionResource.delete_aroundBody36((WebApiDefinitionResource) state[0], (AsyncResponse) state[1], (String) state[2], (JoinPoint) state[3]);
    return null;
  }
}
