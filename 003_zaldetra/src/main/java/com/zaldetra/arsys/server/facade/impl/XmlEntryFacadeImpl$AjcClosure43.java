/*
 * Holds a delete call's eight arguments so that advice proceeding through this closure reaches
 * xmlDeleteEntry_aroundBody42.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure43 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure43(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 0 is the target instance and slot 7 the join point; the five strings between keep
      // their call order.
      XmlEntryFacadeImpl.xmlDeleteEntry_aroundBody42((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
      return null;
   }
}
