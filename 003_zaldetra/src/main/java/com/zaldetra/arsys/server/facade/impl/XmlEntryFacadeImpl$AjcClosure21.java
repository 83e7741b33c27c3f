/*
 * Holds the arguments of one set call so that advice proceeding through this closure reaches
 * xmlSetEntry_aroundBody20.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure21 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Reads only the stored state, not the run parameter: facade, context, six strings, join
      // point, in that exact order.
      Object ret = XmlEntryFacadeImpl.xmlSetEntry_aroundBody20((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
