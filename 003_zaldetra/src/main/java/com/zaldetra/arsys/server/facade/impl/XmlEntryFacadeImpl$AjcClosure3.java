/*
 * Lets around advice proceed into xmlCreateEntry_aroundBody2 using the facade, context, strings
 * and join point stored at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure3 extends AroundClosure {

   public XmlEntryFacadeImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // State must hold six slots; slot 0 is the target instance, since the body is static and
      // takes it as a parameter.
      Object ret = XmlEntryFacadeImpl.xmlCreateEntry_aroundBody2((XmlEntryFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
      return ret;
   }
}
