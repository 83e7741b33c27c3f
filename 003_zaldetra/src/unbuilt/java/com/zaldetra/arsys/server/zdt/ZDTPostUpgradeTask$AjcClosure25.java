/*
 * AspectJ around closure: run takes the task from state[0] and the join point from state[1], calls
 * manageEscalation_aroundBody24, and always returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure25 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure25(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.manageEscalation_aroundBody24((ZDTPostUpgradeTask)state[0], (JoinPoint)state[1]);
      return null;
   }
}
