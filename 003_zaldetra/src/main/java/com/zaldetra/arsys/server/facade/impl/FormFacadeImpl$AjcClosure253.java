/*
 * Around advice proceeds through this closure into getFieldIdsByNames_aroundBody252, the plain
 * lookup body, with every argument including the receiver read from captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure253 extends AroundClosure {
   public FormFacadeImpl$AjcClosure253(Object[] args) {
      super(args);
   }

   /**
    * The args array passed in is ignored; only the constructor's state array feeds the call.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      List fieldNames = (List)state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      return FormFacadeImpl.getFieldIdsByNames_aroundBody252(ajc$this, context, formName, fieldNames, joinPoint);
   }
}
