/*
 * Unpacks the captured arguments of one advised getFieldIdsByNames call and runs its plain body
 * when around advice proceeds, returning that body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure249 extends AroundClosure {
   public FormFacadeImpl$AjcClosure249(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver comes from run's argument array, while context, form name, field names and
      // join point come from captured state.
      FormFacadeImpl ajc$this = (FormFacadeImpl)args[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      List fieldNames = (List)state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      return FormFacadeImpl.getFieldIdsByNames_aroundBody248(ajc$this, context, formName, fieldNames, joinPoint);
   }
}
