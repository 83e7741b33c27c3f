/*
 * Keeps a pending getEntryStatistics call in an AspectJ AroundClosure so that around advice can
 * resume the wrapped body through run and hand its result back to the caller.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure501 extends AroundClosure {
   public ApiBaseImpl$AjcClosure501(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // The state must hold eight values in parameter order: target, context, String,
      // Qualification, List, StatisticEnum, operand and, last at index 7, the JoinPoint.
      Object result = ApiBaseImpl.getEntryStatistics_aroundBody500((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (Qualification)closureState[3], (List)closureState[4], (StatisticEnum)closureState[5], (ArithmeticOrRelationalOperand)closureState[6], (JoinPoint)closureState[7]);
      return result;
   }
}
