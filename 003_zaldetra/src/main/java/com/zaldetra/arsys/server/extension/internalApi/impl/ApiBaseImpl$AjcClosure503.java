/*
 * Holds a pending setGetEntry call in an AspectJ AroundClosure; run rebuilds its argument list
 * from ten stored slots and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure503 extends AroundClosure {
   public ApiBaseImpl$AjcClosure503(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Two slots hold boxed ints, index 5 between the List and the Entry and index 8 after the
      // Date; both go through Conversions.intValue, and swapping their positions in the state
      // would pass each value to the other parameter.
      Object result = ApiBaseImpl.setGetEntry_aroundBody502((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (String)closureState[3], (List)closureState[4], Conversions.intValue(closureState[5]), (Entry)closureState[6], (Date)closureState[7], Conversions.intValue(closureState[8]), (JoinPoint)closureState[9]);
      return result;
   }
}
