/*
 * Runs the plain getArchiveSources body for a captured call, which needs only a context and the
 * join point besides the receiver.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure293 extends AroundClosure {
   public FormFacadeImpl$AjcClosure293(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver comes from run's argument array and the context from state slot 1.
      FormFacadeImpl ajc$this = (FormFacadeImpl)args[0];
      CallContext context = (CallContext)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      return FormFacadeImpl.getArchiveSources_aroundBody292(ajc$this, context, joinPoint);
   }
}
