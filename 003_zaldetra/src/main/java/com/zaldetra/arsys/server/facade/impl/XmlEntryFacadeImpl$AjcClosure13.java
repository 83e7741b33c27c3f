/*
 * Captures a no-auth create call's arguments so that AspectJ advice can run
 * xmlCreateEntryNoAuth_aroundBody12 when it proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure13 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Casts each state slot back to its declared type; a shorter array or swapped order throws
      // before the body runs.
      Object ret = XmlEntryFacadeImpl.xmlCreateEntryNoAuth_aroundBody12((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
      return ret;
   }
}
