/*
 * Defers one set call so that around advice can later invoke xmlSetEntry_aroundBody14 with the
 * arguments held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure15 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure15(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // State has nine slots: facade, context, six strings in parameter order, then the join
      // point; the run argument is ignored.
      Object ret = XmlEntryFacadeImpl.xmlSetEntry_aroundBody14((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
