/*
 * Lets advice proceed into addEntryForCognitiveSearch_aroundBody12 with the instance and arguments
 * captured at the call. Everything, the target included, is read from the stored state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure13 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure13(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      // Index 0 holds the target here and the args array given to run is never read. Closure 11
      // instead takes the target from args[0].
      Object thisInstance = this.state[0];

      Object callContext = this.state[1];

      Object stringArg1 = this.state[2];

      Object stringArg2 = this.state[3];

      Object entry = this.state[4];

      Object formInfo = this.state[5];

      Object actionType = this.state[6];

      Object intArg = this.state[7];

      Object stringArg3 = this.state[8];

      Object map = this.state[9];

      Object stringArg4 = this.state[10];

      Object flag = this.state[11];

      Object joinPoint = this.state[12];
      // Unboxes the int at index 7 and the boolean at index 11 before the call. The body returns
      // nothing, so null goes back to the caller of run.
      AbstractFTSServiceImpl.addEntryForCognitiveSearch_aroundBody12((AbstractFTSServiceImpl)thisInstance, (CallContext)callContext, (String)stringArg1, (String)stringArg2, (Entry)entry, (FTSFormInfo)formInfo, (FTSActionType)actionType, Conversions.intValue(intArg), (String)stringArg3, (Map)map, (String)stringArg4, Conversions.booleanValue(flag), (JoinPoint)joinPoint);
      return null;
   }
}
