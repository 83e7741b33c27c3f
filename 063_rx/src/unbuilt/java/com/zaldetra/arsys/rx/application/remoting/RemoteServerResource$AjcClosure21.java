/*
 * Keeps a put call's arguments as AroundClosure state so that around advice can carry on into
 * put_aroundBody20 when it proceeds.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure21 extends AroundClosure {

   public RemoteServerResource$AjcClosure21(Object[] args) {
      super(args);
   }

   /**
    * Casts the five state slots (resource, String, UriInfo, RemoteServer, JoinPoint) back to their
    * types; because nothing is passed back, run returns null.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      RemoteServerResource.put_aroundBody20((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (RemoteServer)state[3], (JoinPoint)state[4]);
      return null;
   }
}
