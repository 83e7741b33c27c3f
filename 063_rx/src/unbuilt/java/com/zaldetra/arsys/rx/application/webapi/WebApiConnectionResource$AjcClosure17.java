/*
 * Keeps the four values of a put call in the closure state and passes them to put_aroundBody16,
 * the body that around advice resumes.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure17 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure17( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Index order must match the constructor's array: resource, connection, String, JoinPoint; a
    // shorter array throws ArrayIndexOutOfBoundsException.
    Object[] state = super.state;
    return WebApiConnectionResource.put_aroundBody16( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (String) state[2]
    , (JoinPoint) state[3]);
  }

}
