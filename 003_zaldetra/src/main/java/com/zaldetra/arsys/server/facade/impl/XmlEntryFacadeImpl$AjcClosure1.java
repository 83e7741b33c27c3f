/*
 * Lets around advice proceed into xmlCreateEntry_aroundBody0, replaying the arguments the
 * constructor stored in the inherited state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure1 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The run parameter is unused; state slots 0 to 5 must be facade, context, three strings,
      // join point, or a cast fails.
      Object ret = XmlEntryFacadeImpl.xmlCreateEntry_aroundBody0((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
      return ret;
   }
}
