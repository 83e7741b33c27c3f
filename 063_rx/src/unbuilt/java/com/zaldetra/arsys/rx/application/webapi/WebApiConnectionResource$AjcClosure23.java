/*
 * An AroundClosure for a get call whose run invokes get_aroundBody22 with the saved resource,
 * String and JoinPoint.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure23 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure23( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Reads super.state, not args, so the values are the ones captured at construction.
    Object[] state = super.state;
    return WebApiConnectionResource.get_aroundBody22( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
  }

}
