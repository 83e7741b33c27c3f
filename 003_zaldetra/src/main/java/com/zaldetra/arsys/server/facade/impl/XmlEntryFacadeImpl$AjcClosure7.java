/*
 * Lets around advice proceed into xmlCreateEntry_aroundBody6 using the arguments the constructor
 * stored in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure7 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // State must hold six slots, facade, context, three strings, join point, or a cast throws;
      // the result passes back unchanged.
      Object ret = XmlEntryFacadeImpl.xmlCreateEntry_aroundBody6((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
      return ret;
   }
}
