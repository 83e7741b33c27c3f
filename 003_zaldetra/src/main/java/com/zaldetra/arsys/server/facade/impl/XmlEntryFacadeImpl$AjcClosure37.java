/*
 * Lets around advice carry out a delete call by running xmlDeleteEntry_aroundBody36 with the
 * arguments kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure37 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure37(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Eight slots are cast: facade, context, five strings, join point; the result is not kept,
      // so run always returns null.
      XmlEntryFacadeImpl.xmlDeleteEntry_aroundBody36((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
      return null;
   }
}
