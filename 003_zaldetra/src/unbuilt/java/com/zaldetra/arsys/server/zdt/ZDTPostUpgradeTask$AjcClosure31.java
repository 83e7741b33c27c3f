/*
 * AspectJ around closure: run takes the task from state[0] and the join point from state[1], calls
 * updateUseSHA256_aroundBody30, and returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure31 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure31(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.updateUseSHA256_aroundBody30((ZDTPostUpgradeTask)state[0], (JoinPoint)state[1]);
      return null;
   }
}
