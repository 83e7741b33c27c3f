/*
 * Wraps getConnectors arguments in an AroundClosure so that around advice can carry on into
 * getConnectors_aroundBody36.
 */
package com.zaldetra.arsys.rx.application.remoting;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure37 extends AroundClosure {

   public RemoteServerResource$AjcClosure37(Object[] args) {
      super(args);
   }

   /**
    * The casts assume resource, String, UriInfo and JoinPoint in slots zero to three; the body's
    * result is returned to the advice.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return RemoteServerResource.getConnectors_aroundBody36((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (JoinPoint)state[3]);
   }
}
