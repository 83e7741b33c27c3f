/*
 * Captures a no-auth set call's nine arguments so that around advice can run
 * xmlSetEntryNoAuth_aroundBody26 when it proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure27 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure27(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The run argument array is ignored; every value comes from state, cast back to facade,
      // context, strings and join point.
      Object ret = XmlEntryFacadeImpl.xmlSetEntryNoAuth_aroundBody26((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
