/*
 * Bridges around advice to the void deleteField body numbered 280, rebuilding its typed arguments
 * from the six-element captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure281 extends AroundClosure {
   public FormFacadeImpl$AjcClosure281(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      // Slot 3 is expected to hold a boxed number, and Conversions.intValue extracts its int value
      // for fieldId.
      int fieldId = Conversions.intValue(state[3]);
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteField_aroundBody280(ajc$this, context, formName, fieldId, deleteOptions, joinPoint);
      // null is returned because run must yield an Object even when the body is void.
      return null;
   }
}
