/*
 * Bridges around advice to getArchiveSources_aroundBody296; the three captured values are cast
 * back to FormFacadeImpl, CallContext and JoinPoint and forwarded.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure297 extends AroundClosure {
   public FormFacadeImpl$AjcClosure297(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      // Whatever the body returns goes back unchanged to the advice.
      return FormFacadeImpl.getArchiveSources_aroundBody296(ajc$this, context, joinPoint);
   }
}
