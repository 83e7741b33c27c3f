/*
 * Wraps one post call's arguments in an AspectJ AroundClosure so around advice can resume
 * post_aroundBody0 with them and receive its result.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure1 extends AroundClosure {

   public RemoteServerResource$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * The state slots are read in fixed order (resource, UriInfo, RemoteServer, JoinPoint); an
    * array built in another order fails with ClassCastException.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return RemoteServerResource.post_aroundBody0((RemoteServerResource)state[0], (UriInfo)state[1], (RemoteServer)state[2], (JoinPoint)state[3]);
   }
}
