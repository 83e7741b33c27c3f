/*
 * Packages the arguments of a post call into an AspectJ AroundClosure so that around advice can
 * later continue into WebApiConnectionResource.post_aroundBody0 with them.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure1 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure1( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // The run argument is ignored; the values come from the array handed to the constructor, in
    // the order resource, connection, UriInfo, JoinPoint.
    Object[] state = super.state;
    return WebApiConnectionResource.post_aroundBody0( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (UriInfo) state[2]
    , (JoinPoint) state[3]);
  }

}
