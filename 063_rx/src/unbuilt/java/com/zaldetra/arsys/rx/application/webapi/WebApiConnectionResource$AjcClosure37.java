/*
 * Holds the arguments of a delete call and passes them to delete_aroundBody36 whenever around
 * advice calls run.
 */
package com.zaldetra.arsys.rx.application.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure37 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure37( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    Object[] state = super.state;
    // Reads super.state rather than the args parameter, so the values are those fixed at
    // construction.
    WebApiConnectionResource.delete_aroundBody36( (WebApiConnectionResource) state[0]
    , (String) state[1]
    , (JoinPoint) state[2]);
    return null;
  }

}
