/*
 * Keeps a pending createForm call in an AspectJ AroundClosure so around advice can resume the
 * wrapped body through run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure51 extends AroundClosure {
   public ApiBaseImpl$AjcClosure51(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Slot 2 holds the Form and slots 3 and 4 two Strings passed in stored order; run returns
      // null because the body has no result.
      ApiBaseImpl.createForm_aroundBody50((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Form)closureState[2], (String)closureState[3], (String)closureState[4], (JoinPoint)closureState[5]);
      return null;
   }
}
