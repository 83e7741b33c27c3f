/*
 * Runs deleteField_aroundBody278 for a captured call and returns null, because that body has no
 * result to hand back to the around advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure279 extends AroundClosure {
   public FormFacadeImpl$AjcClosure279(Object[] args) {
      super(args);
   }

   /**
    * The args parameter is not read; the call uses only the state array given to the constructor,
    * so arguments cannot be swapped at proceed time.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      int fieldId = Conversions.intValue(state[3]);
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteField_aroundBody278(ajc$this, context, formName, fieldId, deleteOptions, joinPoint);
      return null;
   }
}
