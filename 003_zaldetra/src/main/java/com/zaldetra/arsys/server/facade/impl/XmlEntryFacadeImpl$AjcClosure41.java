/*
 * Defers one delete call so that around advice decides when xmlDeleteEntry_aroundBody40 runs,
 * using arguments captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure41 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure41(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Any value from the body is discarded; the fixed null return follows, and a wrong slot type
      // throws before the call.
      XmlEntryFacadeImpl.xmlDeleteEntry_aroundBody40((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
      return null;
   }
}
