/*
 * Lets around advice proceed into xmlCreateEntry_aroundBody4 with the six arguments captured when
 * the closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure5 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slots 0 to 5 hold facade, context, three strings and the join point; the body's result
      // returns unchanged.
      Object ret = XmlEntryFacadeImpl.xmlCreateEntry_aroundBody4((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
      return ret;
   }
}
