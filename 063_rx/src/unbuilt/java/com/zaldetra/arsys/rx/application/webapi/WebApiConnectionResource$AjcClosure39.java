/*
 * Defers a delete call: the constructor saves its three values and run later invokes
 * delete_aroundBody38 with them.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure39 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure39( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    WebApiConnectionResource.delete_aroundBody38( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
    // The body call's outcome is not kept; null is the only value run hands back.
    return null;
  }

}
