/*
 * Holds a pending setEntryNoAuth call in an AspectJ AroundClosure; its state uses the same layout
 * as the setEntry closure.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure517 extends AroundClosure {
   public ApiBaseImpl$AjcClosure517(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // The Entry is at index 2, the Date at 3, a boxed int at 4 read through Conversions.intValue
      // and the JoinPoint at 5; null is returned because the body yields no value.
      ApiBaseImpl.setEntryNoAuth_aroundBody516((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (Date)closureState[3], Conversions.intValue(closureState[4]), (JoinPoint)closureState[5]);
      return null;
   }
}
