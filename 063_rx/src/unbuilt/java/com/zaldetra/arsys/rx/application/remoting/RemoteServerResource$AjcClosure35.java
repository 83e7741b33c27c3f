/*
 * Keeps a getConnectors call's arguments as AroundClosure state, letting advice resume
 * getConnectors_aroundBody34 later.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure35 extends AroundClosure {

   public RemoteServerResource$AjcClosure35(Object[] args) {
      super(args);
   }

   /**
    * Four slots are read in order (resource, String, UriInfo, JoinPoint); a shorter array throws
    * ArrayIndexOutOfBoundsException before the body runs.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.getConnectors_aroundBody34((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
   }
}
