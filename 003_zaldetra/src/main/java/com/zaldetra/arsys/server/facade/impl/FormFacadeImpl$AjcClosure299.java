/*
 * Completes one captured getArchiveSources call by invoking body 298 with the receiver, context
 * and join point stored in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure299 extends AroundClosure {
   public FormFacadeImpl$AjcClosure299(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // A wrong type in any of slots 0 to 2 fails its cast before the body is reached.
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      return FormFacadeImpl.getArchiveSources_aroundBody298(ajc$this, context, joinPoint);
   }
}
