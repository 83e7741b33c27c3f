/*
 * Proceeds into getFields_aroundBody268 for one captured call and returns that body's result to
 * the around advice that invoked run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure269 extends AroundClosure {
   public FormFacadeImpl$AjcClosure269(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      // Every argument, receiver included, is read from this.state; the run parameter is unused,
      // so proceeding with altered arguments has no effect here.
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      List fieldIds = (List)state[3];
      FieldGetMultiCriteria criteria = (FieldGetMultiCriteria)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      return FormFacadeImpl.getFields_aroundBody268(ajc$this, context, formName, fieldIds, criteria, joinPoint);
   }
}
