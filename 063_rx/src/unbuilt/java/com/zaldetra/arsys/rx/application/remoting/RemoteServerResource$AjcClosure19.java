/*
 * Wraps a put call's arguments in an AroundClosure; when advice proceeds, run forwards them to
 * put_aroundBody18.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteServerResource$AjcClosure19 extends AroundClosure {

   public RemoteServerResource$AjcClosure19(Object[] args) {
      super(args);
   }

   /**
    * The state array must hold resource, String, UriInfo, RemoteServer and JoinPoint in this
    * order, or a cast fails; the advice always receives null.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      RemoteServerResource.put_aroundBody18((RemoteServerResource)state[0], (String)state[1], (UriInfo)state[2], (RemoteServer)state[3], (JoinPoint)state[4]);
      return null;
   }
}
