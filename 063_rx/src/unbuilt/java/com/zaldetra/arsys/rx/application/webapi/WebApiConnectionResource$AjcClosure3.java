/*
 * Captures the resource, a WebApiConnection, a UriInfo and the JoinPoint of a post call, and run
 * hands them to post_aroundBody2 so around advice can proceed.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure3 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure3( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Values come only from the constructor's array; the args parameter of run is not read.
    Object[] state = super.state;
    return WebApiConnectionResource.post_aroundBody2( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (UriInfo) state[2]
    , (JoinPoint) state[3]);
  }

}
