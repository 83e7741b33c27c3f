/*
 * Proceeds into deleteFields_aroundBody284 with receiver, context, form name, SortedSet of ids,
 * DeleteOptions and join point cast back from state slots 0 to 5.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure285 extends AroundClosure {
   public FormFacadeImpl$AjcClosure285(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      // A value in slot 3 that is not a SortedSet makes this cast fail before anything is deleted.
      SortedSet fieldIds = (SortedSet)state[3];
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteFields_aroundBody284(ajc$this, context, formName, fieldIds, deleteOptions, joinPoint);
      return null;
   }
}
