/*
 * Captures a get call's arguments in an AroundClosure so advice can later resume get_aroundBody26.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure27 extends AroundClosure {

   public RemoteServerResource$AjcClosure27(Object[] args) {
      super(args);
   }

   /**
    * The state must hold resource, UriInfo and JoinPoint in that order; whatever the body returns
    * is passed back unchanged.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.get_aroundBody26((RemoteServerResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
