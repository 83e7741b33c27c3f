/*
 * Saves the resource, WebApiConnection, UriInfo and JoinPoint of a post call and forwards them to
 * post_aroundBody4 when around advice proceeds, returning its result.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure5 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure5( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    // Casts follow the fixed slot order; a state array built in another order throws
    // ClassCastException.
    return WebApiConnectionResource.post_aroundBody4( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (UriInfo) state[2]
    , (JoinPoint) state[3]);
  }

}
