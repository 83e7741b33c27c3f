/*
 * Keeps a pending setForm call in an AspectJ AroundClosure so around advice can resume the wrapped
 * body through run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure53 extends AroundClosure {
   public ApiBaseImpl$AjcClosure53(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // The Form is at index 2, the FormSetCriteria at 3, two Strings at 4 and 5 in stored order
      // and the JoinPoint at 6; returns null since the body yields no value.
      ApiBaseImpl.setForm_aroundBody52((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Form)closureState[2], (FormSetCriteria)closureState[3], (String)closureState[4], (String)closureState[5], (JoinPoint)closureState[6]);
      return null;
   }
}
