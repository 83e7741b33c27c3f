/*
 * Keeps the arguments of a put call on WebApiDefinitionResource so around advice can proceed into
 * put_aroundBody22, using the stored resource, response, string, definition, headers and join
 * point in that order.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiDefinitionResource$AjcClosure23 extends AroundClosure {
  public WebApiDefinitionResource$AjcClosure23(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The args parameter is ignored, and the run result is always null, whatever the call does.
    WebApiDefinitionResource.put_aroundBody22((WebApiDefinitionResource) state[0], (AsyncResponse) state[1], (String) state[2], (WebApiDefinition) state[3], (HttpHeaders) state[4], (JoinPoint) state[5]);
    return null;
  }
}
