/*
 * An AspectJ AroundClosure whose run passes the four saved post arguments to the static
 * post_aroundBody6 and returns what it returns.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure7 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure7( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    // The args parameter is unused; every value is read from the array given to the constructor.
    return WebApiConnectionResource.post_aroundBody6( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (UriInfo) state[2]
    , (JoinPoint) state[3]);
  }

}
