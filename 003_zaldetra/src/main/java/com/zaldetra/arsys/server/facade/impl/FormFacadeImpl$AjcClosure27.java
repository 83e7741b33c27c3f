/*
 * Executes the plain getFormClass body for a captured call once around advice proceeds, passing
 * receiver, context, form name and join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure27 extends AroundClosure {
   public FormFacadeImpl$AjcClosure27(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      // The result is returned as it is to the advice.
      return FormFacadeImpl.getFormClass_aroundBody26(ajc$this, context, formName, joinPoint);
   }
}
