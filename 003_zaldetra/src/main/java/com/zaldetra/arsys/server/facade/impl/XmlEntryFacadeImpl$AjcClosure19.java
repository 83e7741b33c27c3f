/*
 * Wraps a set call so that around advice decides when xmlSetEntry_aroundBody18 runs, using
 * arguments stored by the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure19 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The body's result is passed back unchanged; a ClassCastException arises if any of the nine
      // slots holds a wrong type.
      Object ret = XmlEntryFacadeImpl.xmlSetEntry_aroundBody18((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
