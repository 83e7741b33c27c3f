/*
 * Lets around advice continue a no-auth delete by calling xmlDeleteEntryNoAuth_aroundBody44, then
 * hands null back to the advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure45 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure45(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // State needs eight slots in parameter order: facade, context, five strings, join point; the
      // run parameter is unused.
      XmlEntryFacadeImpl.xmlDeleteEntryNoAuth_aroundBody44((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
      return null;
   }
}
