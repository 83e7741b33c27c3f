/*
 * Resumes one advised getFields call: when around advice proceeds, the closure casts the captured
 * context, form name, id list and FieldGetMultiCriteria back and runs the plain body with them.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure265 extends AroundClosure {
   public FormFacadeImpl$AjcClosure265(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only the receiver comes from run's own argument array rather than from state.
      FormFacadeImpl ajc$this = (FormFacadeImpl)args[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      List fieldIds = (List)state[3];
      FieldGetMultiCriteria criteria = (FieldGetMultiCriteria)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      return FormFacadeImpl.getFields_aroundBody264(ajc$this, context, formName, fieldIds, criteria, joinPoint);
   }
}
