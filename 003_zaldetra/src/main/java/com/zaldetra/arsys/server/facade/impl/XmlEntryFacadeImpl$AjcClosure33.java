/*
 * Holds the seven arguments of a get call so that advice proceeding through this closure reaches
 * xmlGetEntry_aroundBody32.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure33 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure33(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The four strings in slots 2 to 5 pass to the body in their original order; the result
      // returns unchanged.
      Object ret = XmlEntryFacadeImpl.xmlGetEntry_aroundBody32((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
      return ret;
   }
}
