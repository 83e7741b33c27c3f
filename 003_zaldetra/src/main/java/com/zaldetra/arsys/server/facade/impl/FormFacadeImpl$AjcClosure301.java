/*
 * Runs getFormIdsByNames_aroundBody300 for one captured call when around advice proceeds, taking
 * receiver, context, name list and join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure301 extends AroundClosure {
   public FormFacadeImpl$AjcClosure301(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      List formNames = (List)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      // The body's result is returned unchanged.
      return FormFacadeImpl.getFormIdsByNames_aroundBody300(ajc$this, context, formNames, joinPoint);
   }
}
