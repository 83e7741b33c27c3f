/*
 * Keeps a post call's resource, connection, UriInfo and JoinPoint as closure state and replays
 * them into post_aroundBody8 on run.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure9 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure9( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    // Slot 0 must hold the resource instance, since the static body method takes it first; a
    // shorter array throws ArrayIndexOutOfBoundsException.
    return WebApiConnectionResource.post_aroundBody8( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (UriInfo) state[2]
    , (JoinPoint) state[3]);
  }

}
