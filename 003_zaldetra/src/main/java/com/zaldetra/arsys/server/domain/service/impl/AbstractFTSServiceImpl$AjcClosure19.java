/*
 * Proceeds into the reIndexFieldsForCognitiveSearch body and hands back its int result. The
 * target, eight arguments and the join point are all read from the stored state, at indices 0 to
 * 9.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure19 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure19(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object thisInstance = this.state[0];
      Object callContext = this.state[1];
      Object stringArg1 = this.state[2];
      Object intArg1 = this.state[3];
      Object list = this.state[4];
      Object stringArg2 = this.state[5];
      Object actionType = this.state[6];
      Object intArg2 = this.state[7];
      Object stringArg3 = this.state[8];
      Object joinPoint = this.state[9];
      // Indices 3 and 7 hold boxed ints that Conversions.intValue unboxes. The int the body
      // returns is boxed again by Conversions.intObject because run must return Object, so the
      // advice receives an Integer.
      return Conversions.intObject(AbstractFTSServiceImpl.reIndexFieldsForCognitiveSearch_aroundBody18((AbstractFTSServiceImpl)thisInstance, (CallContext)callContext, (String)stringArg1, Conversions.intValue(intArg1), (List)list, (String)stringArg2, (FTSActionType)actionType, Conversions.intValue(intArg2), (String)stringArg3, (JoinPoint)joinPoint));
   }
}
