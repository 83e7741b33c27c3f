/*
 * Completes an advised deleteFields call for a sorted set of field ids, running the void body and
 * returning null to the around advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure283 extends AroundClosure {
   public FormFacadeImpl$AjcClosure283(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is read from args[0]; everything else, including the id set, comes from
      // captured state.
      FormFacadeImpl ajc$this = (FormFacadeImpl)args[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      SortedSet fieldIds = (SortedSet)state[3];
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteFields_aroundBody282(ajc$this, context, formName, fieldIds, deleteOptions, joinPoint);
      return null;
   }
}
