/*
 * Replays a captured delete call into delete_aroundBody32 when around advice proceeds through this
 * closure.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure33 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure33( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    WebApiConnectionResource.delete_aroundBody32( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
    // Nothing from the body call is passed on, so the caller of run always receives null.
    return null;
  }

}
