/*
 * Packages a no-auth set call so that AspectJ advice can proceed into
 * xmlSetEntryNoAuth_aroundBody24 and hand back its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure25 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot order must match the body's parameters; the static body receives the facade
      // explicitly as its first argument.
      Object ret = XmlEntryFacadeImpl.xmlSetEntryNoAuth_aroundBody24((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
      return ret;
   }
}
