/*
 * Runs the plain getFieldNamesByIds body for one captured call when around advice proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure257 extends AroundClosure {
   public FormFacadeImpl$AjcClosure257(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is the first element of the array handed to run; the id list and the other
      // arguments are the ones captured at construction.
      FormFacadeImpl ajc$this = (FormFacadeImpl)args[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      List fieldIds = (List)state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      return FormFacadeImpl.getFieldNamesByIds_aroundBody256(ajc$this, context, formName, fieldIds, joinPoint);
   }
}
