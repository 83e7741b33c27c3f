/*
 * Defers a get call: the constructor keeps its arguments and run later calls get_aroundBody28 with
 * them.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure29 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure29( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Slot 0 is the resource instance, since the static body method takes it as its first
    // parameter.
    Object[] state = super.state;
    return WebApiConnectionResource.get_aroundBody28( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
  }

}
