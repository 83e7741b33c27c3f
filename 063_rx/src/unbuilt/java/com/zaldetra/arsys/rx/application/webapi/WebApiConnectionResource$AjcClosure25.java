/*
 * Replays a captured get call into get_aroundBody24 when around advice proceeds, returning that
 * method's result as an Object.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure25 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure25( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Slot 2 is cast to JoinPoint; any other type there throws ClassCastException.
    Object[] state = super.state;
    return WebApiConnectionResource.get_aroundBody24( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
  }

}
