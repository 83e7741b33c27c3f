/*
 * Captures a post call's arguments so around advice can resume post_aroundBody6 through this
 * AroundClosure.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure7 extends AroundClosure {

   public RemoteServerResource$AjcClosure7(Object[] args) {
      super(args);
   }

   /**
    * The state order must be resource, UriInfo, RemoteServer and JoinPoint, matching the array the
    * constructor received; the body's result is returned.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.post_aroundBody6((RemoteServerResource)state[0], (UriInfo)state[1], (RemoteServer)state[2], (JoinPoint)state[3]);
   }
}
