/*
 * Carries the arguments of a put call as an AspectJ AroundClosure and replays them into the static
 * put_aroundBody10 when around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure11 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure11( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Each slot is cast to a fixed type, so a state array in another order fails with
    // ClassCastException.
    Object[] state = super.state;
    return WebApiConnectionResource.put_aroundBody10( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (String) state[2]
    , (JoinPoint) state[3]);
  }

}
