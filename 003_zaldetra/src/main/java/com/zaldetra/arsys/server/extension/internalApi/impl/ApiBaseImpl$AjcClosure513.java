/*
 * Lets around advice resume a pending getListValuesFromMultiSchemaEntries call and get the wrapped
 * body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure513 extends AroundClosure {
   public ApiBaseImpl$AjcClosure513(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // After the TopQuery at index 2 the slots follow the same int, int, boolean, boolean, Value
      // pattern as the single-form list call, here at indices 3 to 7, with the JoinPoint at 8.
      Object result = ApiBaseImpl.getListValuesFromMultiSchemaEntries_aroundBody512((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (TopQuery)closureState[2], Conversions.intValue(closureState[3]), Conversions.intValue(closureState[4]), Conversions.booleanValue(closureState[5]), Conversions.booleanValue(closureState[6]), (Value)closureState[7], (JoinPoint)closureState[8]);
      return result;
   }
}
