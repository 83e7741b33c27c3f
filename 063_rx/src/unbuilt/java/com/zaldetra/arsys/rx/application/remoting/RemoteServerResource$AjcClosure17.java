/*
 * Stores the arguments of a put call so around advice can resume put_aroundBody16 through this
 * AroundClosure instead of calling the body directly.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure17 extends AroundClosure {

   public RemoteServerResource$AjcClosure17(Object[] args) {
      super(args);
   }

   /**
    * Five slots are read in order: resource, String, UriInfo, RemoteServer, JoinPoint. The body's
    * outcome is not returned; run always yields null.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      RemoteServerResource.put_aroundBody16((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (RemoteServer)state[3], (JoinPoint)state[4]);
      return null;
   }
}
