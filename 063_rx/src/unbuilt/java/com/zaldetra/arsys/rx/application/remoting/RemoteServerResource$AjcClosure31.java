/*
 * Stores a get call's arguments in an AroundClosure; when advice proceeds, run forwards them to
 * get_aroundBody30.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure31 extends AroundClosure {

   public RemoteServerResource$AjcClosure31(Object[] args) {
      super(args);
   }

   /**
    * Casts the three slots (resource, UriInfo, JoinPoint) back to their types and returns the
    * body's result unchanged.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.get_aroundBody30((RemoteServerResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
