/*
 * Keeps a pending setEntry call in an AspectJ AroundClosure so that around advice can resume the
 * wrapped body through run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure495 extends AroundClosure {
   public ApiBaseImpl$AjcClosure495(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Slot 3 carries the Date and slot 4 a boxed int unboxed by Conversions.intValue; null is
      // returned because the body yields no value.
      ApiBaseImpl.setEntry_aroundBody494((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (Date)closureState[3], Conversions.intValue(closureState[4]), (JoinPoint)closureState[5]);
      return null;
   }
}
