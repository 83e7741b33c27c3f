/*
 * Holds a get call's arguments so around advice can proceed into get_aroundBody24 and obtain its
 * result.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure25 extends AroundClosure {

   public RemoteServerResource$AjcClosure25(Object[] args) {
      super(args);
   }

   /**
    * Only three slots are read (resource, UriInfo, JoinPoint), and the body's return value goes
    * straight back to the advice.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.get_aroundBody24((RemoteServerResource)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
