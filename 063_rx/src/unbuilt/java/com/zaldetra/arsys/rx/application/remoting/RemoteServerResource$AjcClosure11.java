/*
 * Holds a delete call's arguments in an AroundClosure so around advice can proceed into
 * delete_aroundBody10 when it chooses.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure11 extends AroundClosure {

   public RemoteServerResource$AjcClosure11(Object[] args) {
      super(args);
   }

   /**
    * The slots are resource, String, UriInfo and JoinPoint; the body is invoked only for its
    * effect, so the advice always gets null.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      RemoteServerResource.delete_aroundBody10((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
      return null;
   }
}
