/*
 * Holds the arguments of a getConnectors call so around advice can proceed into
 * getConnectors_aroundBody32 and obtain its result.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure33 extends AroundClosure {

   public RemoteServerResource$AjcClosure33(Object[] args) {
      super(args);
   }

   /**
    * The slots are resource, String, UriInfo and JoinPoint; the body's value is passed straight
    * back to whichever advice called run.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.getConnectors_aroundBody32((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
   }
}
