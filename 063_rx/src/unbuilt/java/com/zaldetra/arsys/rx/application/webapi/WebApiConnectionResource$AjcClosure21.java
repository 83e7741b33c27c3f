/*
 * Saves the resource, a String and the JoinPoint of a get call, and run passes them to
 * get_aroundBody20 for around advice.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure21 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure21( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Only three slots are read, so any further entries in the array are ignored.
    Object[] state = super.state;
    return WebApiConnectionResource.get_aroundBody20( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
  }

}
