/*
 * Packages one no-auth create call so that around advice can continue into
 * xmlCreateEntryNoAuth_aroundBody10 and receive its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure11 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Only the captured state is read: facade first, then context, three strings and finally the
      // join point in slot 5.
      Object ret = XmlEntryFacadeImpl.xmlCreateEntryNoAuth_aroundBody10((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
      return ret;
   }
}
