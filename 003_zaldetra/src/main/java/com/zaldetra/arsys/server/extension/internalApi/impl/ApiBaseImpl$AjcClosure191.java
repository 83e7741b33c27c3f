/*
 * Lets AspectJ around advice proceed into the getDocumentsByLocators body, using the arguments
 * held in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure191 extends AroundClosure {
   public ApiBaseImpl$AjcClosure191(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The casts depend on the slot order: instance, context, a boxed long that
      // Conversions.longValue turns back into a long, then the list, the criteria and the join
      // point.
      return ApiBaseImpl.getDocumentsByLocators_aroundBody190((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (DocumentGetMultiCriteria)state[4], (JoinPoint)state[5]);
   }
}
