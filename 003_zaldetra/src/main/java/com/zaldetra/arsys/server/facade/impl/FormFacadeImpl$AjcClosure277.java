/*
 * Lets around advice resume one captured deleteField call; receiver, context, form name, field id,
 * DeleteOptions and join point are read from slots 0 to 5 in that order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure277 extends AroundClosure {
   public FormFacadeImpl$AjcClosure277(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      int fieldId = Conversions.intValue(state[3]);
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteField_aroundBody276(ajc$this, context, formName, fieldId, deleteOptions, joinPoint);
      // The deletion body returns nothing, so the advice receives null from this closure unless
      // the body throws.
      return null;
   }
}
