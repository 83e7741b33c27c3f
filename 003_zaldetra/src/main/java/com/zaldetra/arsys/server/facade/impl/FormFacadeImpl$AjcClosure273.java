/*
 * Completes an advised deleteField call: it unpacks the captured context, form name, boxed field
 * id and DeleteOptions, runs the void body and reports null to the advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure273 extends AroundClosure {
   public FormFacadeImpl$AjcClosure273(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is taken from run's argument array.
      FormFacadeImpl ajc$this = (FormFacadeImpl)args[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      // Conversions.intValue turns the boxed id in slot 3 back into an int.
      int fieldId = Conversions.intValue(state[3]);
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteField_aroundBody272(ajc$this, context, formName, fieldId, deleteOptions, joinPoint);
      return null;
   }
}
