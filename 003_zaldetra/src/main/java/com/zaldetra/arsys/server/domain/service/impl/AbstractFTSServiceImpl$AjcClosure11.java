/*
 * Carries the arguments of one addEntryForCognitiveSearch call, so that advice which proceeds
 * reaches addEntryForCognitiveSearch_aroundBody10. The target instance comes from run's arguments
 * and everything else comes from the stored state.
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

public class AbstractFTSServiceImpl$AjcClosure11 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure11(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      // The state array is positional. Indices 1 to 11 hold the call's arguments in parameter
      // order and index 12 holds the join point, so a reordered array either fails the casts below
      // with ClassCastException or passes wrong values. Index 0 is not read.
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
      // target instance comes from the run arguments
      Object thisInstance = args[0];
      // The int at index 7 and the boolean at index 11 are stored boxed in the Object array, and
      // Conversions unboxes them. The body returns nothing, so run returns null.
      AbstractFTSServiceImpl.addEntryForCognitiveSearch_aroundBody10((AbstractFTSServiceImpl)thisInstance, (CallContext)callContext, (String)stringArg1, (String)stringArg2, (Entry)entry, (FTSFormInfo)formInfo, (FTSActionType)actionType, Conversions.intValue(intArg), (String)stringArg3, (Map)map, (String)stringArg4, Conversions.booleanValue(flag), (JoinPoint)joinPoint);
      return null;
   }
}
