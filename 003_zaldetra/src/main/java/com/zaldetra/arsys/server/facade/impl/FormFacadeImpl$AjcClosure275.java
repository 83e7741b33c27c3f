/*
 * Proceeds into the void deleteField body numbered 274, drawing every argument from captured
 * state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure275 extends AroundClosure {
   public FormFacadeImpl$AjcClosure275(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      // The field id sits boxed in the Object array and is unboxed for the body's int parameter.
      int fieldId = Conversions.intValue(state[3]);
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteField_aroundBody274(ajc$this, context, formName, fieldId, deleteOptions, joinPoint);
      // run must return an Object, so null is returned for the void result.
      return null;
   }
}
