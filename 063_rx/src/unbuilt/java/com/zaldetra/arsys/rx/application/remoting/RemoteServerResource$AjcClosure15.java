/*
 * Lets around advice proceed into delete_aroundBody14 by keeping that call's arguments in the
 * AroundClosure state array.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure15 extends AroundClosure {

   public RemoteServerResource$AjcClosure15(Object[] args) {
      super(args);
   }

   /**
    * Four slots are expected (resource, String, UriInfo, JoinPoint); a shorter array throws
    * ArrayIndexOutOfBoundsException, and the result is always null.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      RemoteServerResource.delete_aroundBody14((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
      return null;
   }
}
