/*
 * Defers a service call so that around advice decides when xmlServiceEntry_aroundBody54 runs, with
 * arguments kept in the inherited state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure55 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure55(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 0 is passed as the target instance because the body is static; slots 2 to 7 are the
      // six strings.
      Object ret = XmlEntryFacadeImpl.xmlServiceEntry_aroundBody54((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
