/*
 * Captures a no-auth delete call so that AspectJ advice can proceed into
 * xmlDeleteEntryNoAuth_aroundBody46 when it chooses.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure47 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure47(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // Any body result is dropped and run always returns null; a ClassCastException arises if a
      // slot holds the wrong type.
      XmlEntryFacadeImpl.xmlDeleteEntryNoAuth_aroundBody46((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
      return null;
   }
}
