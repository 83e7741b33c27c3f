/*
 * Stores a delete call's arguments so that around advice can proceed into delete_aroundBody8 when
 * it chooses to.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure9 extends AroundClosure {

   public RemoteServerResource$AjcClosure9(Object[] args) {
      super(args);
   }

   /**
    * Casts the four slots (resource, String, UriInfo, JoinPoint) back, runs the body for its
    * effect and always returns null.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      RemoteServerResource.delete_aroundBody8((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
      return null;
   }
}
