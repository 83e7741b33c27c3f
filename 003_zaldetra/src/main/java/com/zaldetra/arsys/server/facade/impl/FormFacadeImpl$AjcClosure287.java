/*
 * Runs the void deleteFields body numbered 286 for one captured call when around advice proceeds,
 * reading its arguments only from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure287 extends AroundClosure {
   public FormFacadeImpl$AjcClosure287(Object[] args) {
      super(args);
   }

   /**
    * The run parameter is ignored.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      SortedSet fieldIds = (SortedSet)state[3];
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteFields_aroundBody286(ajc$this, context, formName, fieldIds, deleteOptions, joinPoint);
      // A void body leaves nothing to return, so null goes back to the advice.
      return null;
   }
}
