/*
 * Bridges around advice to getFieldNamesByIds_aroundBody258: all five slots of the captured state,
 * receiver first and join point last, are cast back and forwarded.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure259 extends AroundClosure {
   public FormFacadeImpl$AjcClosure259(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      List fieldIds = (List)state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      // The body's return value passes straight back to the advice that called run.
      return FormFacadeImpl.getFieldNamesByIds_aroundBody258(ajc$this, context, formName, fieldIds, joinPoint);
   }
}
