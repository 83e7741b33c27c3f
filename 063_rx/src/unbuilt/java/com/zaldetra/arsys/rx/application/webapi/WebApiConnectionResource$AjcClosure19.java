/*
 * Defers a put call: the constructor saves its arguments and run later calls put_aroundBody18 with
 * them, returning its result.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure19 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure19( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // The incoming args array is not used; state from the constructor supplies all four values.
    Object[] state = super.state;
    return WebApiConnectionResource.put_aroundBody18( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (String) state[2]
    , (JoinPoint) state[3]);
  }

}
