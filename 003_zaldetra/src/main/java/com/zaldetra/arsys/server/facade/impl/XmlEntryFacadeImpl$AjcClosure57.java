/*
 * Captures a service call's nine arguments so that AspectJ advice can run
 * xmlServiceEntry_aroundBody56 when it proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure57 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure57(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The run parameter goes unused; only state supplies facade, context, six strings and the
      // join point, in that order.
      Object ret = XmlEntryFacadeImpl.xmlServiceEntry_aroundBody56((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
