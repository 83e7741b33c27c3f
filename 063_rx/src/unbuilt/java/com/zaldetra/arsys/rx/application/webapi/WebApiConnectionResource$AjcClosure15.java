/*
 * An AspectJ AroundClosure whose run forwards its saved put arguments to
 * WebApiConnectionResource.put_aroundBody14 and returns that method's result unchanged.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiConnectionResource$AjcClosure15 extends AroundClosure {

  public WebApiConnectionResource$AjcClosure15( Object[] args ) {
    super(args );
  }

  public Object run( Object[] args ) {
    // Slot 0 must be the resource instance because the static body method takes it as its first
    // argument.
    Object[] state = super.state;
    return WebApiConnectionResource.put_aroundBody14( (WebApiConnectionResource) state[0]
    , (WebApiConnection) state[1]
    , (String) state[2]
    , (JoinPoint) state[3]);
  }

}
