/*
 * Captures a get call so that around advice can proceed into xmlGetEntry_aroundBody34 with the
 * values stored by the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure35 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure35(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The run parameter goes unused; slots 0 to 6 must be facade, context, four strings and join
      // point, in that order.
      Object ret = XmlEntryFacadeImpl.xmlGetEntry_aroundBody34((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
      return ret;
   }
}
