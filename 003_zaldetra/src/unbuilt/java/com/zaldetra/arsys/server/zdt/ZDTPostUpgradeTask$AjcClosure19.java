/*
 * AspectJ around closure: run takes the task from state[0] and the join point from state[1], calls
 * deleteEmailEngineFromRankingForm_aroundBody18, and returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure19 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure19(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.deleteEmailEngineFromRankingForm_aroundBody18((ZDTPostUpgradeTask)state[0], (JoinPoint)state[1]);
      return null;
   }
}
