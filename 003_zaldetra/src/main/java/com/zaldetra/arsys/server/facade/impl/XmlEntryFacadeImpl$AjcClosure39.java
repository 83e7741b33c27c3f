/*
 * Packages a delete call so that AspectJ advice can proceed into xmlDeleteEntry_aroundBody38; the
 * advice always receives null back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure39 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure39(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Reads facade, context, five strings and the join point from state; the run argument array
      // is ignored entirely.
      XmlEntryFacadeImpl.xmlDeleteEntry_aroundBody38((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
      return null;
   }
}
