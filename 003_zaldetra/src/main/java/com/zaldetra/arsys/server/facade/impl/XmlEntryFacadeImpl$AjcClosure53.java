/*
 * Holds a service call's arguments so that advice proceeding through this closure reaches
 * xmlServiceEntry_aroundBody52 and returns its value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure53 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure53(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Each slot is cast back to its declared type; a shorter array or wrong order fails before
      // the body runs.
      Object ret = XmlEntryFacadeImpl.xmlServiceEntry_aroundBody52((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
