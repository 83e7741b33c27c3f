/*
 * Wraps a post call's arguments so that around advice can resume post_aroundBody2 and receive the
 * value it returns.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure3 extends AroundClosure {

   public RemoteServerResource$AjcClosure3(Object[] args) {
      super(args);
   }

   /**
    * Expects resource, UriInfo, RemoteServer and JoinPoint in slots zero to three; a reordered
    * array fails with ClassCastException.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.post_aroundBody2((RemoteServerResource)state[0], (UriInfo)state[1], (RemoteServer)state[2], (JoinPoint)state[3]);
   }
}
