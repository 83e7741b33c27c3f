/*
 * Resumes a captured deleteFields call by unpacking six state slots, in the order receiver,
 * context, form name, id set, options and join point, and calling deleteFields_aroundBody288.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure289 extends AroundClosure {
   public FormFacadeImpl$AjcClosure289(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      String formName = (String)state[2];
      SortedSet fieldIds = (SortedSet)state[3];
      DeleteOptions deleteOptions = (DeleteOptions)state[4];
      JoinPoint joinPoint = (JoinPoint)state[5];
      FormFacadeImpl.deleteFields_aroundBody288(ajc$this, context, formName, fieldIds, deleteOptions, joinPoint);
      // Returning null satisfies run's Object result type for the void deletion.
      return null;
   }
}
