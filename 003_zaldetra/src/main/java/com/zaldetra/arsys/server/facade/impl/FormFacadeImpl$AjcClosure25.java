/*
 * Lets around advice proceed into the getFormClass body: the captured context, form name and join
 * point are read back from state and passed on with the receiver.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure25 extends AroundClosure {
   public FormFacadeImpl$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is read from args[0], not from state[0].
      FormFacadeImpl ajc$this = (FormFacadeImpl)args[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      return FormFacadeImpl.getFormClass_aroundBody24(ajc$this, context, formName, joinPoint);
   }
}
