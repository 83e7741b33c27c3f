/*
 * An AroundClosure for a delete call that feeds its saved resource, String and JoinPoint to
 * delete_aroundBody34.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure35 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure35( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    WebApiConnectionResource.delete_aroundBody34( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
    // run returns null in every case, since no value from the body call is kept.
    return null;
  }

}
