/*
 * Holds a post call's arguments in an AroundClosure so that advice can proceed into
 * post_aroundBody4 and get back its result.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure5 extends AroundClosure {

   public RemoteServerResource$AjcClosure5(Object[] args) {
      super(args);
   }

   /**
    * Reads resource, UriInfo, RemoteServer and JoinPoint from four slots; if any slot holds
    * another type, the cast throws ClassCastException.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.post_aroundBody4((RemoteServerResource)state[0], (UriInfo)state[1], (RemoteServer)state[2], (JoinPoint)state[3]);
   }
}
