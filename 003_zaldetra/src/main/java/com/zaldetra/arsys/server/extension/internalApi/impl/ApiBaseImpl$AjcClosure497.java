/*
 * Holds a pending setEntryByGUID call in an AspectJ AroundClosure, whose stored state supplies
 * every argument when advice resumes it through run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure497 extends AroundClosure {
   public ApiBaseImpl$AjcClosure497(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Slot layout matches the setEntry closure: target, context, entry, Date, a boxed int at
      // slot 4 and the JoinPoint at slot 5; returns null since nothing comes back.
      ApiBaseImpl.setEntryByGUID_aroundBody496((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (Date)closureState[3], Conversions.intValue(closureState[4]), (JoinPoint)closureState[5]);
      return null;
   }
}
