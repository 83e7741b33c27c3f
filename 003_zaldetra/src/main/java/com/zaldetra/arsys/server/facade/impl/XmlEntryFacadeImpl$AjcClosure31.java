/*
 * Wraps a get call so that AspectJ advice controls when xmlGetEntry_aroundBody30 runs and receives
 * its returned value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure31 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure31(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Only state is used: facade, context, four strings, join point; a wrong type in any slot
      // throws ClassCastException.
      Object ret = XmlEntryFacadeImpl.xmlGetEntry_aroundBody30((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
      return ret;
   }
}
