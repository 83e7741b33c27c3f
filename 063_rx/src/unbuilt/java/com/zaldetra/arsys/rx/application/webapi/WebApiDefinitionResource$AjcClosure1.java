/*
 * Holds the arguments of one post call on WebApiDefinitionResource so AspectJ around advice can
 * resume it; run passes them to post_aroundBody0 and returns its result unchanged.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiDefinitionResource$AjcClosure1 extends AroundClosure {
  public WebApiDefinitionResource$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The args parameter is ignored; the stored state array must keep this order, or a cast throws
    // ClassCastException.
    return WebApiDefinitionResource.post_aroundBody0((WebApiDefinitionResource) state[0], (AsyncResponse) state[1], (WebApiDefinition) state[2], (UriInfo) state[3], (JoinPoint) state[4]);
  }
}
