/*
 * Proceeds into getArchiveSources_aroundBody294 with receiver, context and join point read from
 * state slots 0 to 2, returning the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure295 extends AroundClosure {
   public FormFacadeImpl$AjcClosure295(Object[] args) {
      super(args);
   }

   /**
    * The args parameter goes unused.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      return FormFacadeImpl.getArchiveSources_aroundBody294(ajc$this, context, joinPoint);
   }
}
