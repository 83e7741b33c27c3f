/*
 * Wraps a no-auth delete call so that around advice can run xmlDeleteEntryNoAuth_aroundBody48 with
 * its stored arguments and get null back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure49 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure49(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Only state is read: the facade, the context, five strings in call order, then the join
      // point in slot 7.
      XmlEntryFacadeImpl.xmlDeleteEntryNoAuth_aroundBody48((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
      return null;
   }
}
