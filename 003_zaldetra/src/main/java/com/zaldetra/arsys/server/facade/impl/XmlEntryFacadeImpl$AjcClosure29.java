/*
 * Defers one get call so that around advice can later invoke xmlGetEntry_aroundBody28 with its
 * stored arguments and return the result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure29 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure29(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Seven slots are read: facade, context, four strings in call order, and the join point in
      // slot 6.
      Object ret = XmlEntryFacadeImpl.xmlGetEntry_aroundBody28((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
      return ret;
   }
}
