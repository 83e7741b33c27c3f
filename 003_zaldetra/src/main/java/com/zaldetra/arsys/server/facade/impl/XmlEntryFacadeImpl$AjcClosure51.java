/*
 * Packages one service call so that AspectJ advice can proceed into xmlServiceEntry_aroundBody50
 * and hand back its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure51 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure51(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Nine state slots: facade, context, six strings in parameter order, join point last; the
      // run argument array is ignored.
      Object ret = XmlEntryFacadeImpl.xmlServiceEntry_aroundBody50((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
