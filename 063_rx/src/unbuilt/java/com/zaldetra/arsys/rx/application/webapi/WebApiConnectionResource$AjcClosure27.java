/*
 * Holds three values of a get call and forwards them to the static get_aroundBody26 each time run
 * is called.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure27 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure27( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Each call of run reads the same state array, so repeated proceeds pass the same arguments.
    Object[] state = super.state;
    return WebApiConnectionResource.get_aroundBody26( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
  }

}
