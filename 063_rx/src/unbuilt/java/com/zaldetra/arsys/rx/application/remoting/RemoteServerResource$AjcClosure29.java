/*
 * Lets around advice continue into get_aroundBody28 by keeping that call's arguments as
 * AroundClosure state.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure29 extends AroundClosure {

   public RemoteServerResource$AjcClosure29(Object[] args) {
      super(args);
   }

   /**
    * Unpacks three slots (resource, UriInfo, JoinPoint), calls the body with them and returns its
    * result to the advice.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.get_aroundBody28((RemoteServerResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
