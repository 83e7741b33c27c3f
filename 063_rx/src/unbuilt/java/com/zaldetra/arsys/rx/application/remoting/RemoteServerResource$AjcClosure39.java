/*
 * Lets around advice resume getConnectors_aroundBody38 by storing that call's arguments in the
 * AroundClosure state array.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure39 extends AroundClosure {

   public RemoteServerResource$AjcClosure39(Object[] args) {
      super(args);
   }

   /**
    * Unpacks resource, String, UriInfo and JoinPoint in this order, calls the body and hands its
    * return value back unchanged.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.getConnectors_aroundBody38((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
   }
}
