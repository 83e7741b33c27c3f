/*
 * Wraps a pending getForm call in an AspectJ AroundClosure so that around advice can resume the
 * wrapped body by calling run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.locators.FormLocator;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure49 extends AroundClosure {
   /**
    * The array becomes the closure state that run reads, so its slot order must follow the body's
    * parameter order.
    */
   public ApiBaseImpl$AjcClosure49(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Values come from this.state, not from the run parameter: target, context, locator,
      // criteria, Set and JoinPoint at indices 0 to 5, with the body's result passed back as is.
      Object result = ApiBaseImpl.getForm_aroundBody48((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (FormLocator)closureState[2], (FormGetCriteria)closureState[3], (Set)closureState[4], (JoinPoint)closureState[5]);
      return result;
   }
}
