/*
 * Stores the target resource, a WebApiConnection, a String and the JoinPoint, and hands them to
 * put_aroundBody12 once around advice calls run.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure13 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure13( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Only the constructor's array is read; whatever array is passed to run has no effect on the
    // call.
    Object[] state = super.state;
    return WebApiConnectionResource.put_aroundBody12( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (String) state[2]
    , (JoinPoint) state[3]);
  }

}
