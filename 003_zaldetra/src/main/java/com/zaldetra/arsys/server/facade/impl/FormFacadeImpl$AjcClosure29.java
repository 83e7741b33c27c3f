/*
 * Invokes getFormClass_aroundBody28 with receiver, context, form name and join point cast from the
 * four captured state slots, returning its result to the around advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure29 extends AroundClosure {
   public FormFacadeImpl$AjcClosure29(Object[] args) {
      super(args);
   }

   /**
    * The run parameter is not read.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      return FormFacadeImpl.getFormClass_aroundBody28(ajc$this, context, formName, joinPoint);
   }
}
