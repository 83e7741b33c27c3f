/*
 * Captures a delete call's arguments so that around advice can later resume delete_aroundBody12
 * through this AroundClosure.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure13 extends AroundClosure {

   public RemoteServerResource$AjcClosure13(Object[] args) {
      super(args);
   }

   /**
    * The cast order must match the array passed to the constructor: resource, String, UriInfo,
    * JoinPoint. run always hands back null.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      RemoteServerResource.delete_aroundBody12((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
      return null;
   }
}
