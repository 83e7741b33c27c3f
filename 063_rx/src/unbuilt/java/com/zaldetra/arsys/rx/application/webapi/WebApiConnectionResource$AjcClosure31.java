/*
 * Wraps a delete call so that around advice can run delete_aroundBody30 with the resource, String
 * and JoinPoint saved at construction.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure31 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure31( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    WebApiConnectionResource.delete_aroundBody30( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
    // Any result of the body call is discarded, yet run must return an Object, so it returns null.
    return null;
  }

}
