/*
 * Holds a pending getListValuesFromEntries call in an AspectJ AroundClosure; run rebuilds its
 * arguments from fourteen stored slots and returns the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure511 extends AroundClosure {
   public ApiBaseImpl$AjcClosure511(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Indices 8 and 9 are boxed ints and 10 and 11 boxed booleans, all unboxed through
      // Conversions; the three Lists at 4 to 6 and the two Qualifications at 3 and 7 share types,
      // so only their positions tell them apart.
      Object result = ApiBaseImpl.getListValuesFromEntries_aroundBody510((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (Qualification)closureState[3], (List)closureState[4], (List)closureState[5], (List)closureState[6], (Qualification)closureState[7], Conversions.intValue(closureState[8]), Conversions.intValue(closureState[9]), Conversions.booleanValue(closureState[10]), Conversions.booleanValue(closureState[11]), (Value)closureState[12], (JoinPoint)closureState[13]);
      return result;
   }
}
